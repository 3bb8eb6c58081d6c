/*
 * Inflates or binds a ConstraintLayout holding a title and a subtitle text. inflate uses
 * LayoutIds.twoText and then relies on bind, which requires both texts and names the first missing
 * one in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public final class TwoTextBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    private TwoTextBinding(@NonNull ConstraintLayout root,
                           @NonNull TextView titleText,
                           @NonNull TextView subtitleText) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static TwoTextBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the layout root for bind. A parent is then
        // required when attachToParent is true, since addView is called on it.
        View root = inflater.inflate(LayoutIds.twoText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TwoTextBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = ResourceIds.titleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (titleText != null) {

                id = ResourceIds.subtitleText;
                // If this lookup returns null, control falls out of the labeled block with id
                // still ResourceIds.subtitleText, so the message names the subtitle.
                TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);

                if (subtitleText != null) {
                    // A root that is not a ConstraintLayout throws ClassCastException here, after
                    // both texts were found.
                    return new TwoTextBinding((ConstraintLayout) rootView, titleText, subtitleText);
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
