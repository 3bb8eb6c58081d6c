/*
 * Gives typed access to a RelativeLayout root holding a RecyclerView, an empty-state layout, a
 * NestedScrollView and a title. bind casts the root, looks up four children in nested order and
 * passes them to the private constructor. If any child is missing, bind instead throws a
 * NullPointerException that names the first missing resource. The root is stored as both rootView
 * and contentLayout.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

public final class RecyclerScrollBinding implements ViewBinding {
    private final RelativeLayout rootView;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final LinearLayout emptyLayout;
    @NonNull
    public final NestedScrollView nestedScroll;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView titleText;

    private RecyclerScrollBinding(
            @NonNull RelativeLayout rootView,
            @NonNull RelativeLayout contentLayout,
            @NonNull RecyclerView recyclerView,
            @NonNull LinearLayout emptyLayout,
            @NonNull NestedScrollView nestedScroll,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.emptyLayout = emptyLayout;
        this.nestedScroll = nestedScroll;
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static RecyclerScrollBinding bind(@NonNull View rootView) {
        // Cast before any lookup, so a root that is not a RelativeLayout throws ClassCastException
        // even when every child exists.
        RelativeLayout contentLayout = (RelativeLayout) rootView;
        int id = ResourceIds.recycler_view;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
            id = ResourceIds.empty_layout;
            LinearLayout emptyLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout != null) {
                // The scroll_view id is cast to NestedScrollView here, which is not a ScrollView
                // subclass, so a plain ScrollView under this id fails the cast.
                id = ResourceIds.scroll_view;
                NestedScrollView nestedScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
                if (nestedScroll != null) {
                    id = ResourceIds.panel_title_text;
                    TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        // contentLayout goes in twice, as the root and as the content field.
                        return new RecyclerScrollBinding(
                                contentLayout,
                                contentLayout,
                                recyclerView,
                                emptyLayout,
                                nestedScroll,
                                titleText
                        );
                    }
                }
            }
        }
        // id holds the last resource tried, for example panel_title_text when only the title is
        // missing, and getResourceName turns it into the name in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
