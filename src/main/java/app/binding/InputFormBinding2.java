/*
 * Binds the landscape tenant id field and login button from an inflated LinearLayout. It follows
 * the same lookup-then-construct path as the portrait form but uses its own ids, editTenantIdLand
 * and buttonLoginLand. The first child not found ends bind with a NullPointerException naming it.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

/**
 * Binding for the landscape tenant id form included in the tenant id screen.
 */
public final class InputFormBinding2 implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText editTenantIdLand;

    @NonNull
    public final Button buttonLoginLand;

    private InputFormBinding2(@NonNull LinearLayout rootView, @NonNull EditText editTenantIdLand, @NonNull Button buttonLoginLand) {
        this.rootView = rootView;
        this.editTenantIdLand = editTenantIdLand;
        this.buttonLoginLand = buttonLoginLand;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InputFormBinding2 bind(@NonNull View rootView) {
        // After a break this still holds the id that was not found, e.g. buttonLoginLand when only
        // the text field exists.
        int id;
        missingId:
        {
            id = ResourceIds.editTenantIdLand;
            EditText editTenantIdLand = ViewBindings.findChildViewById(rootView, id);
            if (editTenantIdLand == null) {
                break missingId;
            }

            id = ResourceIds.buttonLoginLand;
            Button buttonLoginLand = ViewBindings.findChildViewById(rootView, id);
            if (buttonLoginLand == null) {
                break missingId;
            }

            // Reached only once both lookups succeed; the cast throws ClassCastException if the
            // root is not a LinearLayout.
            return new InputFormBinding2((LinearLayout) rootView, editTenantIdLand, buttonLoginLand);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
