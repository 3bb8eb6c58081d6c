/*
 * Wraps one inflated action-item layout in a view binding: inflate builds the view tree from
 * LayoutIds.actionItem and hands its root to bind. bind looks up nine required child views by id
 * from ResourceIds, casts the root to RelativeLayout and stores everything in final fields.
 * Callers read the public fields and reach the root through getRoot. A missing child makes bind
 * throw a NullPointerException naming the first id that was not found, so a returned binding has
 * no null fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public final class ActionItemBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final LinearLayout container;

    public final Button firstButton;

    public final Button secondButton;

    public final Button thirdButton;

    public final RelativeLayout detailsLayout;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView valueText;

    public final ImageView iconImage;

    private ActionItemBinding(RelativeLayout rootView, LinearLayout container, Button firstButton, Button secondButton,
            Button thirdButton, RelativeLayout detailsLayout, TextView titleText, TextView subtitleText,
            TextView valueText, ImageView iconImage) {
        this.rootView = rootView;
        this.container = container;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.detailsLayout = detailsLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.iconImage = iconImage;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false, so a given parent only supplies layout parameters, then
     * adds the root itself when attachToParent is true. A true flag therefore needs a non-null
     * parent, because parent.addView is called on it directly. Binding runs after the add, so a
     * missing view throws while the root is already in the parent.
     */
    public static ActionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.actionItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the children in a fixed order, container first and iconImage last, and returns only
     * if all nine were found. The cast of rootView to RelativeLayout throws ClassCastException for
     * any other root type.
     */
    public static ActionItemBinding bind(View rootView) {
        // The first missing view breaks out of the block with its id left in "id".
        int id;
        missingId: {
            id = ResourceIds.actionContainer;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = ResourceIds.firstButton;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ResourceIds.secondButton;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = ResourceIds.thirdButton;
            Button thirdButton = ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            id = ResourceIds.detailsLayout;
            RelativeLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
            if (detailsLayout == null) {
                break missingId;
            }

            id = ResourceIds.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIds.valueText;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = ResourceIds.iconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            return new ActionItemBinding((RelativeLayout) rootView, container, firstButton, secondButton, thirdButton,
                    detailsLayout, titleText, subtitleText, valueText, iconImage);
        }
        // Reached only when a lookup returned null, since the success path returns inside the
        // block. getResourceName expands id into its full package:type/entry name for the message,
        // and throws Resources.NotFoundException if id is not a defined resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
