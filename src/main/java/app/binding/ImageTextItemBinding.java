/*
 * Binds a ConstraintLayout row with an icon and a label, and can inflate that row itself. inflate
 * creates the view without attaching it, adds it to the parent only when asked, then hands the
 * root to bind. bind resolves the icon and label by ID, or throws naming the first one absent.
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

public final class ImageTextItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView labelText;

    private ImageTextItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView, @NonNull TextView labelText) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ImageTextItemBinding bind(@NonNull View view) {
        int viewId = ResourceIds.itemIcon;
        ImageView iconView = (ImageView) ViewBindings.findChildViewById(view, viewId);
        if (iconView != null) {
            viewId = ResourceIds.labelText;
            TextView labelText = (TextView) ViewBindings.findChildViewById(view, viewId);
            if (labelText != null) {
                // The root is cast to ConstraintLayout, so this binding fits only layouts with
                // that root type.
                return new ImageTextItemBinding((ConstraintLayout) view, iconView, labelText);
            }
        }
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ImageTextItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false stops inflate from attaching the view and returning the parent instead.
        // The root is added by hand below, so bind receives the row and not the parent. Passing
        // attachToParent true requires a non-null parent for addView.
        View root = inflater.inflate(LayoutIds.imageTextItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
