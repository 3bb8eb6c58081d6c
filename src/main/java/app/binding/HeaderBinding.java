/*
 * Binds a header layout whose RelativeLayout root holds a TextView and an ImageView. Both are
 * looked up in order, and bind fails with the first missing id's resource name. The root is stored
 * twice, as the private rootView returned by getRoot and as the public panel field.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

public final class HeaderBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final TextView titleText;

    public final ImageView iconImage;

    public final RelativeLayout panel;

    private HeaderBinding(RelativeLayout rootView, TextView titleText, ImageView iconImage,
            RelativeLayout panel) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.panel = panel;
    }

    // The root layout doubles as the panel view.
    public static HeaderBinding bind(View rootView) {
        // Holds the id of the current lookup. If form header_title is missing, the throw sees
        // header_title; if only the icon is missing, it sees header_icon.
        int id;
        id = ResourceIds.header_title;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = ResourceIds.header_icon;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage != null) {
                // Reached only after both children were found. A root that is not a RelativeLayout
                // throws ClassCastException here, without a resource name.
                RelativeLayout panel = (RelativeLayout) rootView;
                // The same reference fills both the rootView and panel parameters.
                return new HeaderBinding(panel, titleText, iconImage, panel);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
