/*
 * Binds a RelativeLayout whose only required child is a RecyclerView. bind checks that one ID and
 * either throws naming it or builds the holder, using the root as both rootView and container.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

public final class SimpleListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RecyclerView recyclerList;

    @NonNull
    public final RelativeLayout container;

    private SimpleListBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView recyclerList, @NonNull RelativeLayout container) {
        this.rootView = rootView;
        this.recyclerList = recyclerList;
        this.container = container;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SimpleListBinding bind(@NonNull View view) {
        int viewId = ResourceIds.recyclerList;
        RecyclerView recyclerList = (RecyclerView) ViewBindings.findChildViewById(view, viewId);
        // With a single lookup there is no nesting, so the throw happens right away; the message
        // still names the ID through getResourceName.
        if (recyclerList == null) {
            String missingId = view.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast comes after the lookup, so a root that is not a RelativeLayout fails with
        // ClassCastException only once the list has been found.
        RelativeLayout container = (RelativeLayout) view;
        return new SimpleListBinding((RelativeLayout) view, recyclerList, container);
    }
}
