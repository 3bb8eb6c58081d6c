/*
 * Wraps a layout whose root is a RelativeLayout and gives typed fields in place of repeated ID
 * lookups. It finds two included sub-layouts by ID and binds each through its own binding class.
 * bind is the only entry point; it checks the children in a fixed order and stops at the first one
 * that is absent.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

public final class ContentPanelBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final InputFormBinding2 toolbarPanel;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final EditScrollBinding footerPanel;

    private ContentPanelBinding(@NonNull RelativeLayout rootView, @NonNull InputFormBinding2 toolbarPanel, @NonNull RelativeLayout container, @NonNull EditScrollBinding footerPanel) {
        this.rootView = rootView;
        this.toolbarPanel = toolbarPanel;
        this.container = container;
        this.footerPanel = footerPanel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ContentPanelBinding bind(@NonNull View view) {
        // viewId holds the ID tried last, so the exception at the end names the first view that
        // was missing. For example, with toolbarPanel present and footerPanel absent, the message
        // names footerPanel.
        int viewId = ResourceIds.toolbarPanel;
        View toolbarPanelView = ViewBindings.findChildViewById(view, viewId);
        InputFormBinding2 toolbarPanel;
        if (toolbarPanelView != null) {
            toolbarPanel = InputFormBinding2.bind(toolbarPanelView);
            // The root itself doubles as container, so container and getRoot return the same
            // object. The cast fails with ClassCastException if the root is not a RelativeLayout.
            RelativeLayout container = (RelativeLayout) view;
            viewId = ResourceIds.footerPanel;
            View footerPanelView = ViewBindings.findChildViewById(view, viewId);
            if (footerPanelView != null) {
                EditScrollBinding footerPanel = EditScrollBinding.bind(footerPanelView);
                return new ContentPanelBinding((RelativeLayout) view, toolbarPanel, container, footerPanel);
            }
        }
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
