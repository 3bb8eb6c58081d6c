/*
 * Binds a layout that holds a spinner and a RecyclerView. bind looks up six child views by id and
 * stops at the first missing one with a NullPointerException naming its resource; otherwise it
 * passes them to a constructor that only stores them. The root RelativeLayout is also the public
 * contentLayout field, so contentLayout and getRoot return the same object.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

public final class SpinnerRecyclerBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final Spinner spinner;

    public final LinearLayout container;

    public final RecyclerView recyclerView;

    public final RelativeLayout headerLayout;

    /**
     * Not looked up: bind assigns the root itself here.
     */
    public final RelativeLayout contentLayout;

    public final View divider;

    public final View footer;

    private SpinnerRecyclerBinding(RelativeLayout rootView, Spinner spinner, LinearLayout container,
            RecyclerView recyclerView, RelativeLayout headerLayout, RelativeLayout contentLayout,
            View divider, View footer) {
        this.rootView = rootView;
        this.spinner = spinner;
        this.container = container;
        this.recyclerView = recyclerView;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.divider = divider;
        this.footer = footer;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Lookup order decides which id is named when several are missing; spinner is checked first
     * and footer last.
     */
    public static SpinnerRecyclerBinding bind(View rootView) {
        // The first missing view breaks out of the block with its id left in "id".
        int id;
        missingId: {
            id = ResourceIds.spinner;
            Spinner spinner = ViewBindings.findChildViewById(rootView, id);
            if (spinner == null) {
                break missingId;
            }

            id = ResourceIds.spinnerContainer;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = ResourceIds.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ResourceIds.headerLayout;
            RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            // Casting the root here throws ClassCastException for a non-RelativeLayout root, after
            // four lookups have passed and before divider and footer are checked.
            RelativeLayout contentLayout = (RelativeLayout) rootView;

            id = ResourceIds.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ResourceIds.footer;
            View footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            // contentLayout fills both the root slot and the contentLayout slot.
            return new SpinnerRecyclerBinding(contentLayout, spinner, container, recyclerView, headerLayout, contentLayout, divider,
                    footer);
        }
        // Only reached through a break, so id names the view whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
