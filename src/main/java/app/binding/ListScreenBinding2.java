/*
 * Binds a screen rooted in a RelativeLayout that holds a header with icon and title, two
 * RecyclerViews, a footer bar and an empty-state panel. bind walks seven child IDs in a fixed
 * order, each lookup nested inside the previous success, and builds the holder only at the
 * innermost level. The first null result drops to the shared throw, with viewId still naming that
 * child. Nothing is inflated here, so the caller must supply a view that is already inflated.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

public final class ListScreenBinding2 implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final LinearLayout headerBar;

    @NonNull
    public final RelativeLayout contentRoot;

    @NonNull
    public final RecyclerView secondaryList;

    @NonNull
    public final LinearLayout footerBar;

    @NonNull
    public final RelativeLayout emptyState;

    @NonNull
    public final TextView titleText;

    private ListScreenBinding2(@NonNull RelativeLayout rootView, @NonNull ImageView iconView, @NonNull RecyclerView listView, @NonNull LinearLayout headerBar, @NonNull RelativeLayout contentRoot, @NonNull RecyclerView secondaryList, @NonNull LinearLayout footerBar, @NonNull RelativeLayout emptyState, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.listView = listView;
        this.headerBar = headerBar;
        this.contentRoot = contentRoot;
        this.secondaryList = secondaryList;
        this.footerBar = footerBar;
        this.emptyState = emptyState;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ListScreenBinding2 bind(@NonNull View view) {
        // The order of lookups decides which ID the error reports when several views are missing.
        // headerIcon is tried first, so a layout lacking both headerIcon and footerBar reports
        // only headerIcon.
        int viewId = ResourceIds.headerIcon;
        ImageView iconView = (ImageView) ViewBindings.findChildViewById(view, viewId);
        if (iconView != null) {
            viewId = ResourceIds.listView;
            RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(view, viewId);
            if (listView != null) {
                viewId = ResourceIds.headerBar;
                LinearLayout headerBar = (LinearLayout) ViewBindings.findChildViewById(view, viewId);
                if (headerBar != null) {
                    // contentRoot is the root view cast to RelativeLayout and is the same object
                    // getRoot returns. It needs no lookup and can fail only with
                    // ClassCastException.
                    RelativeLayout contentRoot = (RelativeLayout) view;
                    viewId = ResourceIds.secondaryList;
                    RecyclerView secondaryList = (RecyclerView) ViewBindings.findChildViewById(view, viewId);
                    if (secondaryList != null) {
                        viewId = ResourceIds.footerBar;
                        LinearLayout footerBar = (LinearLayout) ViewBindings.findChildViewById(view, viewId);
                        if (footerBar != null) {
                            viewId = ResourceIds.emptyState;
                            RelativeLayout emptyState = (RelativeLayout) ViewBindings.findChildViewById(view, viewId);
                            if (emptyState != null) {
                                viewId = ResourceIds.headerTitle;
                                // titleText is filled from ResourceIds.headerTitle, the last ID
                                // checked; reaching it means every earlier child was found.
                                TextView titleText = (TextView) ViewBindings.findChildViewById(view, viewId);
                                if (titleText != null) {
                                    return new ListScreenBinding2((RelativeLayout) view, iconView, listView, headerBar, contentRoot, secondaryList, footerBar, emptyState, titleText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only the first missing view is reported. Other missing views show up one at a time, each
        // after the one before it is added to the layout.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
