/*
 * Inflates or binds a constraint-based layout with a logo and three text views, and exposes them
 * as typed fields. inflate builds the view tree from LayoutIds.imageFourText and optionally adds
 * it to the parent. It then relies on bind for the id lookups, so both entry points end in the
 * same checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public final class ImageFourTextBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView footerText;

    private ImageFourTextBinding(@NonNull ConstraintLayout root,
                                 @NonNull ImageView logo,
                                 @NonNull TextView titleText,
                                 @NonNull TextView messageText,
                                 @NonNull TextView footerText) {
        this.root = root;
        this.logo = logo;
        this.titleText = titleText;
        this.messageText = messageText;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageFourTextBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // attachToRoot is false, so the inflater uses parent only for layout parameters and
        // returns the inflated root. Attaching happens through addView below, which means bind
        // receives that root rather than the parent.
        View root = inflater.inflate(LayoutIds.imageFourText, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true, because addView is
            // called on it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageFourTextBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = ResourceIds.logoImage;
            ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);

            if (logo != null) {

                id = ResourceIds.titleText;
                TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);

                if (titleText != null) {

                    id = ResourceIds.messageText;
                    TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);

                    if (messageText != null) {

                        id = ResourceIds.subtitleText;
                        // footerText is taken from the view with ResourceIds.subtitleText, so a
                        // failure here reports that name.
                        TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);

                        if (footerText != null) {
                            // rootView must be a ConstraintLayout. A root of another class throws
                            // ClassCastException here, after all four children were found.
                            return new ImageFourTextBinding((ConstraintLayout) rootView, logo, titleText, messageText, footerText);
                        }
                    }
                }
            }
        }
        // There are no explicit breaks, so a failed check simply falls out of the labeled block to
        // this point with id naming the missing view.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
