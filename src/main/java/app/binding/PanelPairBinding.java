/*
 * Binds a RelativeLayout root that holds a header panel and a footer panel. Each panel is looked
 * up below the root and wrapped in its own nested binding: ListPanelBinding2 for the header and
 * ListFormBinding for the footer. bind builds the header binding, then looks up and builds the
 * footer binding, then stores both with the root.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PanelPairBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ListFormBinding footerPanel;

    @NonNull
    public final ListPanelBinding2 headerPanel;

    private PanelPairBinding(@NonNull RelativeLayout rootView, @NonNull ListPanelBinding2 headerPanel0,
            @NonNull ListFormBinding footerPanel0) {
        this.rootView = rootView;
        this.headerPanel = headerPanel0;
        this.footerPanel = footerPanel0;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PanelPairBinding bind(@NonNull View view) {
        int id;
        id = ResourceIds.header_panel;
        View headerPanel = ViewBindings.findChildViewById(view, id);
        if (headerPanel != null) {
            // The nested header binding is created as soon as the header view is found, before the
            // footer lookup. Anything that nested bind throws takes precedence over a missing
            // footer panel.
            ListPanelBinding2 headerPanel0 = ListPanelBinding2.bind(headerPanel);
            id = ResourceIds.footer_panel;
            View footerPanel = ViewBindings.findChildViewById(view, id);
            if (footerPanel != null) {
                ListFormBinding footerPanel0 = ListFormBinding.bind(footerPanel);
                return new PanelPairBinding((RelativeLayout) view, headerPanel0, footerPanel0);
            }
        }
        // id still holds the panel id whose lookup returned null, so the message names either
        // header_panel or footer_panel.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
