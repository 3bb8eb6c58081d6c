/*
 * Binds the tenant id field and its login button from an inflated ScrollView. bind finds both
 * children in order and jumps out of the labeled block at the first null. It then either builds
 * the binding or throws a NullPointerException naming the missing id.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

/**
 * Binding for the portrait tenant id form included in the tenant id screen.
 */
public final class EditScrollBinding implements ViewBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final EditText editTenantId;

    @NonNull
    public final Button buttonLogin;

    private EditScrollBinding(@NonNull ScrollView rootView, @NonNull EditText editTenantId, @NonNull Button buttonLogin) {
        this.rootView = rootView;
        this.editTenantId = editTenantId;
        this.buttonLogin = buttonLogin;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static EditScrollBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the message after the block names the one
        // that failed, e.g. buttonLogin when only the text field exists.
        int id;
        missingId:
        {
            id = ResourceIds.editTenantId;
            EditText editTenantId = ViewBindings.findChildViewById(rootView, id);
            if (editTenantId == null) {
                break missingId;
            }

            id = ResourceIds.buttonLogin;
            Button buttonLogin = ViewBindings.findChildViewById(rootView, id);
            if (buttonLogin == null) {
                break missingId;
            }

            // The cast requires the bound view itself to be a ScrollView, since both children were
            // searched only below it.
            return new EditScrollBinding((ScrollView) rootView, editTenantId, buttonLogin);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
