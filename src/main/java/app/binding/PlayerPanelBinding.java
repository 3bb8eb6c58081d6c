/*
 * Binds a RelativeLayout panel made of an included header sub-layout, a fragment host and an
 * included controls sub-layout. bind looks up each one by ID in order. The two included views are
 * handed to their own binding classes, which may throw for their own missing children before this
 * method finishes. The root is kept as both rootView and container.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

public final class PlayerPanelBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TabPagerBinding2 includedHeader;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final FragmentContainerView fragmentHost;

    @NonNull
    public final TabbedPagerBinding includedControls;

    private PlayerPanelBinding(@NonNull RelativeLayout rootView, @NonNull TabPagerBinding2 includedHeader, @NonNull RelativeLayout container, @NonNull FragmentContainerView fragmentHost, @NonNull TabbedPagerBinding includedControls) {
        this.rootView = rootView;
        this.includedHeader = includedHeader;
        this.container = container;
        this.fragmentHost = fragmentHost;
        this.includedControls = includedControls;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static PlayerPanelBinding bind(@NonNull View view) {
        // The header include sits under ResourceIds.toolbarPanel and is bound with
        // TabPagerBinding2, so that sub-layout must contain what TabPagerBinding2.bind looks for.
        int viewId = ResourceIds.toolbarPanel;
        View toolbarPanelView = ViewBindings.findChildViewById(view, viewId);
        TabPagerBinding2 includedHeader;
        if (toolbarPanelView != null) {
            includedHeader = TabPagerBinding2.bind(toolbarPanelView);
            RelativeLayout container = (RelativeLayout) view;
            viewId = ResourceIds.fragmentHost;
            FragmentContainerView fragmentHost = (FragmentContainerView) ViewBindings.findChildViewById(view, viewId);
            if (fragmentHost != null) {
                // The controls include is found under ResourceIds.footerPanel and bound with
                // TabbedPagerBinding, only after the fragment host is confirmed present.
                viewId = ResourceIds.footerPanel;
                View footerPanelView = ViewBindings.findChildViewById(view, viewId);
                if (footerPanelView != null) {
                    TabbedPagerBinding includedControls = TabbedPagerBinding.bind(footerPanelView);
                    return new PlayerPanelBinding((RelativeLayout) view, includedHeader, container, fragmentHost, includedControls);
                }
            }
        }
        // Reached only for this panel's own three lookups; errors inside the nested bind calls
        // come from those calls instead.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
