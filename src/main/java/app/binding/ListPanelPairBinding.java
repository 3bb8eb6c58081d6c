/*
 * Binds a RelativeLayout-rooted layout made of two included panels. bind finds each panel view
 * below the root and passes it to a nested binding's own bind: SettingsBinding for the header
 * panel and FormBinding2 for the footer panel. The children of those panels are reached through
 * the two nested bindings, not through fields of this class.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListPanelPairBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FormBinding2 actionPanel;

    @NonNull
    public final SettingsBinding toolbarPanel;

    private ListPanelPairBinding(@NonNull RelativeLayout rootView, @NonNull SettingsBinding toolbarPanel0,
            @NonNull FormBinding2 actionPanel0) {
        this.rootView = rootView;
        this.toolbarPanel = toolbarPanel0;
        this.actionPanel = actionPanel0;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListPanelPairBinding bind(@NonNull View view) {
        int id;
        id = ResourceIds.header_panel;
        View toolbarPanel = ViewBindings.findChildViewById(view, id);
        if (toolbarPanel != null) {
            // The header's nested binding is built before the footer panel is searched for. Any
            // failure inside that nested bind therefore surfaces before a missing footer panel
            // would be reported.
            SettingsBinding toolbarPanel0 = SettingsBinding.bind(toolbarPanel);
            id = ResourceIds.footer_panel;
            View actionPanel = ViewBindings.findChildViewById(view, id);
            if (actionPanel != null) {
                FormBinding2 actionPanel0 = FormBinding2.bind(actionPanel);
                return new ListPanelPairBinding((RelativeLayout) view, toolbarPanel0, actionPanel0);
            }
        }
        // Reached only when one of the panel views is itself absent. id then holds header_panel or
        // footer_panel, whichever lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
