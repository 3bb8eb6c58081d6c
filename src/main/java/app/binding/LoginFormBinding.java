/*
 * Binds the code entry form's text field, check box and cancel and submit buttons from an inflated
 * LinearLayout. bind searches for the four children in a fixed order and returns a binding only
 * when all are found. The first missing one ends the search with a NullPointerException naming it.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

/**
 * Binding for the code entry form included in the file request screen (the portrait copy).
 */
public final class LoginFormBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText inputLayout;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button submitButton;

    private LoginFormBinding(@NonNull LinearLayout rootView, @NonNull EditText inputLayout, @NonNull CheckBox checkBox, @NonNull Button cancelButton, @NonNull Button submitButton) {
        this.rootView = rootView;
        this.inputLayout = inputLayout;
        this.checkBox = checkBox;
        this.cancelButton = cancelButton;
        this.submitButton = submitButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginFormBinding bind(@NonNull View rootView) {
        // Tracks the id of the lookup in progress, so the message after the block names the first
        // one that returned null.
        int id;
        missingId:
        {
            id = ResourceIds.inputLayout;
            EditText inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            // checkBox, cancelButton and submitButton use the same ids as ScrollFormBinding2's;
            // each search stays under the root passed to bind, so the two copies are told apart by
            // their roots.
            id = ResourceIds.checkBox;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = ResourceIds.cancelButton;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = ResourceIds.submitButton;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            // Reached only with all four views non-null; the cast requires the root to be a
            // LinearLayout.
            return new LoginFormBinding((LinearLayout) rootView, inputLayout, checkBox, cancelButton, submitButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
