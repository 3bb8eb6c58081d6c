/*
 * Inflates or binds a ConstraintLayout item holding a title and a subtitle text. inflate builds it
 * from LayoutIds.twoTextItem and delegates to bind. bind looks up ResourceIds.titleText, then
 * ResourceIds.subtitleText, and fails with a NullPointerException naming the first one missing.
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

public final class TwoTextItemBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    private TwoTextItemBinding(@NonNull ConstraintLayout root,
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
    public static TwoTextItemBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // attachToRoot is false, so the inflated root, not the parent, reaches bind. addView below
        // needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(LayoutIds.twoTextItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TwoTextItemBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The title is checked first, so when both texts are missing the message names the
            // title.
            id = ResourceIds.titleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);

            if (titleText != null) {

                id = ResourceIds.subtitleText;
                TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);

                if (subtitleText != null) {
                    // The root cast runs only after both lookups succeed. A root of another class
                    // throws ClassCastException.
                    return new TwoTextItemBinding((ConstraintLayout) rootView, titleText, subtitleText);
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
