/*
 * Binds a RelativeLayout-rooted panel with a RecyclerView, an inner RelativeLayout section and two
 * divider views. bind resolves the four children one after another and reaches the constructor
 * only when every lookup succeeded. Any miss falls through to the single throw at the end. The
 * resulting holder only stores references and does no work of its own.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

public final class GridPanelBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RecyclerView recyclerList;

    @NonNull
    public final RelativeLayout sectionRoot;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final View topDivider;

    @NonNull
    public final View bottomDivider;

    private GridPanelBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView recyclerList, @NonNull RelativeLayout sectionRoot, @NonNull RelativeLayout container, @NonNull View topDivider, @NonNull View bottomDivider) {
        this.rootView = rootView;
        this.recyclerList = recyclerList;
        this.sectionRoot = sectionRoot;
        this.container = container;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static GridPanelBinding bind(@NonNull View view) {
        // The field recyclerList is filled from the view registered as ResourceIds.gridList, so
        // the layout must declare a RecyclerView under that ID.
        int viewId = ResourceIds.gridList;
        RecyclerView recyclerList = (RecyclerView) ViewBindings.findChildViewById(view, viewId);
        if (recyclerList != null) {
            // sectionRoot is a child found by ID. It is distinct from container, which is the root
            // itself.
            viewId = ResourceIds.sectionRoot;
            RelativeLayout sectionRoot = (RelativeLayout) ViewBindings.findChildViewById(view, viewId);
            if (sectionRoot != null) {
                RelativeLayout container = (RelativeLayout) view;
                // Both dividers are only checked for presence and are not cast, so any View type
                // is accepted under these IDs.
                viewId = ResourceIds.topDivider;
                View topDivider = ViewBindings.findChildViewById(view, viewId);
                if (topDivider != null) {
                    viewId = ResourceIds.bottomDivider;
                    View bottomDivider = ViewBindings.findChildViewById(view, viewId);
                    if (bottomDivider != null) {
                        return new GridPanelBinding((RelativeLayout) view, recyclerList, sectionRoot, container, topDivider, bottomDivider);
                    }
                }
            }
        }
        // Reached from any failed lookup above. For example, if only bottomDivider is absent,
        // viewId holds ResourceIds.bottomDivider and the message names it.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
