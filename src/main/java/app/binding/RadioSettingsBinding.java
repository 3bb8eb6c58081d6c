/*
 * Binds the settings screen that holds a two-option radio group, gathering fifteen required
 * children plus the root into final fields. bind checks the ids strictly in sequence, each lookup
 * nested inside the success of the one before. The first absent view therefore stops the rest and
 * is the one named in the NullPointerException. Only after all fifteen are found is rootView cast
 * to RelativeLayout and the constructor called, with the views in the constructor's own parameter
 * order.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources2.ResourceIds;

public final class RadioSettingsBinding implements ViewBinding {

    /**
     * Holds rootView itself. container is a separate RelativeLayout found below it under
     * ResourceIds.settingsContainer.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final TextView footer;

    @NonNull
    public final TextView heading;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final LinearLayout topLayout;

    @NonNull
    public final TextView description;

    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final Button actionButton;

    /**
     * Filled from the view whose id is ResourceIds.mainLayout, while topLayout comes from
     * ResourceIds.topLayout.
     */
    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final View overlay;

    /**
     * optionOne and optionTwo are looked up from rootView independently of radioGroup, so nothing
     * here checks that they are children of the group.
     */
    @NonNull
    public final RadioButton optionOne;

    @NonNull
    public final RadioButton optionTwo;

    @NonNull
    public final View separator;

    @NonNull
    public final View spacer;

    /**
     * Takes sixteen parameters, and several share a type (three View, three TextView, two
     * LinearLayout, two RelativeLayout, two RadioButton). Swapping two of the same type would
     * still compile, so bind passes them in exactly this order.
     */
    private RadioSettingsBinding(@NonNull RelativeLayout root,
                                 @NonNull View overlay,
                                 @NonNull ScrollView scrollView,
                                 @NonNull RelativeLayout container,
                                 @NonNull LinearLayout topLayout,
                                 @NonNull LinearLayout bottomLayout,
                                 @NonNull TextView heading,
                                 @NonNull TextView description,
                                 @NonNull ImageView icon,
                                 @NonNull Button actionButton,
                                 @NonNull RadioGroup radioGroup,
                                 @NonNull RadioButton optionOne,
                                 @NonNull RadioButton optionTwo,
                                 @NonNull View separator,
                                 @NonNull TextView footer,
                                 @NonNull View spacer) {
        // Fields are assigned only here, so every reference stays fixed for the life of the
        // binding.
        this.root = root;
        this.overlay = overlay;
        this.scrollView = scrollView;
        this.container = container;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.heading = heading;
        this.description = description;
        this.icon = icon;
        this.actionButton = actionButton;
        this.radioGroup = radioGroup;
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.separator = separator;
        this.footer = footer;
        this.spacer = spacer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static RadioSettingsBinding bind(@NonNull View rootView) {
        // Updated before every lookup. When a check fails, it is left on the failing id, which the
        // code after the block reports.
        int id;
        // Each nested level adds one required view. The break at the end of a level runs only when
        // that level's own view was null, because a found view's branch either returns or breaks
        // from deeper inside.
        missingId:
        {

            id = ResourceIds.overlayView;
            // The overlay needs no cast because it is kept as a plain View. The other lookups cast
            // to their widget class and throw ClassCastException on a mismatch.
            View overlay = ViewBindings.findChildViewById(rootView, id);

            if (overlay != null) {

                id = ResourceIds.settingsScroll;
                ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);

                if (scrollView != null) {

                    id = ResourceIds.settingsContainer;
                    // container is looked up as a child rather than taken from rootView, so it is
                    // a view below the one getRoot returns.
                    RelativeLayout container = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);

                    if (container != null) {

                        id = ResourceIds.topLayout;
                        LinearLayout topLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);

                        if (topLayout != null) {

                            id = ResourceIds.mainLayout;
                            // bottomLayout is read from ResourceIds.mainLayout, so a failure at
                            // this step names mainLayout in the message.
                            LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);

                            if (bottomLayout != null) {

                                id = ResourceIds.headingText;
                                TextView heading = (TextView) ViewBindings.findChildViewById(rootView, id);

                                if (heading != null) {

                                    id = ResourceIds.descriptionText;
                                    TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);

                                    if (description != null) {

                                        id = ResourceIds.iconImage;
                                        ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);

                                        if (icon != null) {

                                            id = ResourceIds.actionButton;
                                            Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);

                                            if (actionButton != null) {

                                                id = ResourceIds.radioGroup;
                                                // The group and both options are separate required
                                                // lookups. A layout missing either option fails even
                                                // when the group is present.
                                                RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);

                                                if (radioGroup != null) {

                                                    id = ResourceIds.radioOptionOne;
                                                    RadioButton optionOne = (RadioButton) ViewBindings.findChildViewById(rootView, id);

                                                    if (optionOne != null) {

                                                        id = ResourceIds.radioOptionTwo;
                                                        RadioButton optionTwo = (RadioButton) ViewBindings.findChildViewById(rootView, id);

                                                        if (optionTwo != null) {

                                                            id = ResourceIds.separatorView;
                                                            View separator = ViewBindings.findChildViewById(rootView, id);

                                                            if (separator != null) {

                                                                id = ResourceIds.footerText;
                                                                TextView footer = (TextView) ViewBindings.findChildViewById(rootView, id);

                                                                if (footer != null) {

                                                                    id = ResourceIds.bottomSpace;
                                                                    // spacer comes from ResourceIds.bottomSpace and is
                                                                    // the last lookup, so a binding is built only when
                                                                    // all fifteen ids resolved.
                                                                    View spacer = ViewBindings.findChildViewById(rootView, id);

                                                                    if (spacer != null) {
                                                                        // The root cast happens here, after all lookups, so
                                                                        // a root that is not a RelativeLayout is noticed
                                                                        // only when every child exists.
                                                                        return new RadioSettingsBinding(
                                                                                (RelativeLayout) rootView,
                                                                                overlay,
                                                                                scrollView,
                                                                                container,
                                                                                topLayout,
                                                                                bottomLayout,
                                                                                heading,
                                                                                description,
                                                                                icon,
                                                                                actionButton,
                                                                                radioGroup,
                                                                                optionOne,
                                                                                optionTwo,
                                                                                separator,
                                                                                footer,
                                                                                spacer
                                                                        );
                                                                    }

                                                                    // Reached only when spacer was null. Each break
                                                                    // below likewise belongs to the lookup opened at its
                                                                    // own level.
                                                                    break missingId;
                                                                }

                                                                break missingId;
                                                            }

                                                            break missingId;
                                                        }

                                                        break missingId;
                                                    }

                                                    break missingId;
                                                }

                                                break missingId;
                                            }

                                            break missingId;
                                        }

                                        break missingId;
                                    }

                                    break missingId;
                                }

                                break missingId;
                            }

                            break missingId;
                        }

                        break missingId;
                    }

                    break missingId;
                }

                break missingId;
            }
        }

        // Example: if the layout lacks the second radio button, eleven lookups succeed and id
        // stays at ResourceIds.radioOptionTwo. getResourceName turns it into the full
        // package:type/entry name shown in the message.
        String resourceName = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown even though no null was dereferenced. Callers that
        // catch it see the resource name appended after the fixed prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
