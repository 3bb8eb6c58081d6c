/*
 * Binds the checkable row layout to typed references. inflate builds the row under a parent and
 * hands the new view to bind. bind looks up the label, icon and check box below the root
 * LinearLayout and wraps them in one holder whose fields are final. The lookups run in a fixed
 * order and stop at the first absent id, which is named in the thrown exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CheckableRowBinding implements ViewBinding {
    /**
     * Backs getRoot; rootLayout refers to this same LinearLayout, because bind passes the root for
     * both.
     */
    private final LinearLayout rootView;
    public final LinearLayout rootLayout;
    public final TextView labelView;
    public final ImageView iconView;
    public final CheckBox checkBox;

    private CheckableRowBinding(LinearLayout rootView, LinearLayout rootLayout, TextView labelView,
            ImageView iconView, CheckBox checkBox) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.labelView = labelView;
        this.iconView = iconView;
        this.checkBox = checkBox;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CheckableRowBinding bind(View rootView) {
        // The cast runs before any lookup, so a root that is not a LinearLayout throws
        // ClassCastException even when every child is present.
        LinearLayout layout = (LinearLayout) rootView;

        // ri is reassigned before each lookup and left alone when a lookup returns null, so after
        // the nest it holds the id that failed.
        int ri = ResourceIds.checkable_row_label;
        TextView labelView = ViewBindings.findChildViewById(rootView, ri);
        if (labelView != null) {
            ri = ResourceIds.checkable_row_icon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, ri);
            if (iconView != null) {
                ri = ResourceIds.checkable_row_check_box;
                CheckBox checkBox = ViewBindings.findChildViewById(rootView, ri);
                if (checkBox != null) {
                    return new CheckableRowBinding(layout, layout, labelView, iconView, checkBox);
                }
            }
        }
        // For example, if the label and icon are found but there is no check box, ri is
        // checkable_row_check_box and that resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(ri);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static CheckableRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        // Passing false keeps the inflater from attaching while a non-null parent still supplies
        // layout parameters. The returned view is therefore the row root, which bind needs. With
        // attachToRoot true, parent must be non-null for the addView call.
        View view = inflater.inflate(LayoutIds.checkable_row, parent, false);
        if (attachToRoot) parent.addView(view);
        return bind(view);
    }
}
