/*
 * Gives typed access to a form with radio options, images, a check box and confirm and cancel
 * buttons, under a RelativeLayout root. bind looks up each required child of the root in a fixed
 * nested order and passes them to the private constructor, which only stores them. A missing view
 * sends bind to one throw that names its resource, so a returned binding has no null field. The
 * root is kept both as rootView and as panelLayout, and getRoot returns it.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

public final class RadioFormBinding implements ViewBinding {
    /**
     * Same reference as panelLayout; bind passes the cast root for both.
     */
    private final RelativeLayout rootView;
    @NonNull
    public final RadioButton radioA;
    @NonNull
    public final RadioButton radioB;
    @NonNull
    public final Button cancelButton;
    @NonNull
    public final CheckBox agreeCheckBox;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final ImageView imageA;
    @NonNull
    public final ImageView imageB;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final LinearLayout optionAContainer;
    @NonNull
    public final LinearLayout optionBContainer;
    @NonNull
    public final LinearLayout optionCContainer;
    /**
     * A RelativeLayout found by form_footer_layout, distinct from the root even though both are
     * RelativeLayouts.
     */
    @NonNull
    public final RelativeLayout footerLayout;
    /**
     * Not looked up by id: it is the root itself, cast in bind.
     */
    @NonNull
    public final RelativeLayout panelLayout;
    @NonNull
    public final ScrollView scrollView;

    /**
     * Called only from bind. The parameters follow bind's lookup order, not the field order, and
     * several share a type, so swapped arguments would compile and bind the wrong view.
     */
    private RadioFormBinding(
            @NonNull RelativeLayout rootView,
            @NonNull LinearLayout optionAContainer,
            @NonNull LinearLayout optionBContainer,
            @NonNull LinearLayout optionCContainer,
            @NonNull ImageView imageA,
            @NonNull RadioButton radioA,
            @NonNull ImageView imageB,
            @NonNull RadioButton radioB,
            @NonNull TextView labelText,
            @NonNull RelativeLayout panelLayout,
            @NonNull Button confirmButton,
            @NonNull CheckBox agreeCheckBox,
            @NonNull RelativeLayout footerLayout,
            @NonNull Button cancelButton,
            @NonNull ScrollView scrollView) {
        this.rootView = rootView;
        this.optionAContainer = optionAContainer;
        this.optionBContainer = optionBContainer;
        this.optionCContainer = optionCContainer;
        this.imageA = imageA;
        this.radioA = radioA;
        this.imageB = imageB;
        this.radioB = radioB;
        this.labelText = labelText;
        this.panelLayout = panelLayout;
        this.confirmButton = confirmButton;
        this.agreeCheckBox = agreeCheckBox;
        this.footerLayout = footerLayout;
        this.cancelButton = cancelButton;
        this.scrollView = scrollView;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static RadioFormBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup, so the throw at the end names the one that failed.
        // If only radio_b is missing, id is radio_b there, and label_text and later ids are never
        // searched.
        int id = ResourceIds.option_a_container;
        // findChildViewById searches the root's descendants and returns null when no view has the
        // id. A view of another class under that id makes the cast throw ClassCastException
        // instead.
        LinearLayout optionAContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (optionAContainer != null) {
            id = ResourceIds.option_b_container;
            LinearLayout optionBContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (optionBContainer != null) {
                id = ResourceIds.option_c_container;
                // All three option containers must exist, yet only two radio buttons and two
                // images are looked up, and bind does not check which container holds which
                // button.
                LinearLayout optionCContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (optionCContainer != null) {
                    id = ResourceIds.image_a;
                    ImageView imageA = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (imageA != null) {
                        id = ResourceIds.radio_a;
                        // RadioButton and CheckBox are sibling subclasses of CompoundButton, so a
                        // CheckBox under radio_a would fail this cast.
                        RadioButton radioA = (RadioButton) ViewBindings.findChildViewById(rootView, id);
                        if (radioA != null) {
                            id = ResourceIds.image_b;
                            ImageView imageB = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (imageB != null) {
                                id = ResourceIds.radio_b;
                                RadioButton radioB = (RadioButton) ViewBindings.findChildViewById(rootView, id);
                                if (radioB != null) {
                                    id = ResourceIds.label_text;
                                    TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (labelText != null) {
                                        // The root is cast only after eight lookups succeed, so a
                                        // root that is not a RelativeLayout throws
                                        // ClassCastException here rather than at the start.
                                        RelativeLayout panelLayout = (RelativeLayout) rootView;
                                        id = ResourceIds.confirm_button;
                                        Button confirmButton = (Button) ViewBindings.findChildViewById(rootView, id);
                                        if (confirmButton != null) {
                                            id = ResourceIds.agree_check_box;
                                            // agreeCheckBox is only located; bind does not read or
                                            // change its checked state or tie it to confirmButton.
                                            CheckBox agreeCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
                                            if (agreeCheckBox != null) {
                                                id = ResourceIds.form_footer_layout;
                                                RelativeLayout footerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (footerLayout != null) {
                                                    id = ResourceIds.cancel_button;
                                                    Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
                                                    if (cancelButton != null) {
                                                        // The scroll view uses form_scroll_view, not the
                                                        // scroll_view resource that other bindings here use.
                                                        id = ResourceIds.form_scroll_view;
                                                        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                                                        if (scrollView != null) {
                                                            // Reached only when every lookup passed; panelLayout
                                                            // is passed twice, first as the root and then as the
                                                            // panel field.
                                                            return new RadioFormBinding(
                                                                    panelLayout,
                                                                    optionAContainer,
                                                                    optionBContainer,
                                                                    optionCContainer,
                                                                    imageA,
                                                                    radioA,
                                                                    imageB,
                                                                    radioB,
                                                                    labelText,
                                                                    panelLayout,
                                                                    confirmButton,
                                                                    agreeCheckBox,
                                                                    footerLayout,
                                                                    cancelButton,
                                                                    scrollView
                                                            );
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed null check falls through to here. getResourceName maps id back to its
        // package:type/entry name, so a missing cancel button gives a message ending in
        // id/cancel_button.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
