/*
 * Binds a list-item layout whose RelativeLayout root holds eight required views: five TextViews, a
 * LinearLayout, a RelativeLayout and an ImageView. inflate creates the view from LayoutIds.item,
 * optionally adds it to a parent, and hands it to bind. bind resolves the children in a fixed
 * order and either builds the binding or throws naming the first missing id. Here panel is a
 * separate child found by ResourceIds.item_panel, not the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public final class ItemBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final TextView titleText;

    public final LinearLayout container;

    /**
     * Found by id among the root's descendants, so it is a different object from rootView.
     */
    public final RelativeLayout panel;

    public final TextView subtitleText;

    public final TextView detailText;

    public final TextView timeText;

    public final TextView countText;

    public final ImageView iconImage;

    private ItemBinding(RelativeLayout rootView, TextView titleText, LinearLayout container,
            RelativeLayout panel, TextView subtitleText, TextView detailText, TextView timeText,
            TextView countText, ImageView iconImage) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.container = container;
        this.panel = panel;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.timeText = timeText;
        this.countText = countText;
        this.iconImage = iconImage;
    }

    // Every child view is required; the first one missing is reported by its resource name.
    public static ItemBinding bind(View rootView) {
        // Holds the id of the latest lookup. For example, if the title and container are found but
        // item_panel is absent, the throw reports item_panel, and the five later views are never
        // searched.
        int id;
        id = ResourceIds.item_title;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = ResourceIds.item_container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container != null) {
                id = ResourceIds.item_panel;
                RelativeLayout panel = ViewBindings.findChildViewById(rootView, id);
                if (panel != null) {
                    id = ResourceIds.item_subtitle;
                    TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                    if (subtitleText != null) {
                        id = ResourceIds.item_detail;
                        TextView detailText = ViewBindings.findChildViewById(rootView, id);
                        if (detailText != null) {
                            id = ResourceIds.item_time;
                            TextView timeText = ViewBindings.findChildViewById(rootView, id);
                            if (timeText != null) {
                                id = ResourceIds.item_count;
                                TextView countText = ViewBindings.findChildViewById(rootView, id);
                                if (countText != null) {
                                    id = ResourceIds.item_icon;
                                    ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
                                    if (iconImage != null) {
                                        // Reached only when all eight lookups are non-null. The
                                        // root cast throws ClassCastException if the inflated root
                                        // is not a RelativeLayout.
                                        return new ItemBinding((RelativeLayout) rootView, titleText,
                                                container, panel, subtitleText, detailText, timeText, countText,
                                                iconImage);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null. id is then the first missing one, and
        // getResourceName throws Resources.NotFoundException for an id that is not a resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * When attachToParent is true, parent must be non-null, because it is used directly by
     * addView.
     */
    public static ItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from the
        // parent while still returning the layout's own root rather than the parent.
        View root = inflater.inflate(LayoutIds.item, parent, false);
        if (attachToParent) {
            // The view is added before bind runs, so if bind throws, the view remains attached to
            // the parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
