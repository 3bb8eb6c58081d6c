/*
 * Binds the scrolling copy of the code entry form, made of an input field, a check box and cancel
 * and submit buttons under a ScrollView. bind looks them up in order inside a labeled block and
 * breaks at the first missing one, then throws a NullPointerException naming it. Otherwise it
 * constructs the binding.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

/**
 * Binding for the scrolling copy of the code entry form included in the file request screen.
 */
public final class ScrollFormBinding2 implements ViewBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final EditText inputField;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button submitButton;

    private ScrollFormBinding2(@NonNull ScrollView rootView, @NonNull EditText inputField, @NonNull CheckBox checkBox, @NonNull Button cancelButton, @NonNull Button submitButton) {
        this.rootView = rootView;
        this.inputField = inputField;
        this.checkBox = checkBox;
        this.cancelButton = cancelButton;
        this.submitButton = submitButton;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollFormBinding2 bind(@NonNull View rootView) {
        // Keeps the id being looked up, so the message after the block can name the one that
        // failed.
        int id;
        missingId:
        {
            // inputField has its own id, while checkBox, cancelButton and submitButton share ids
            // with LoginFormBinding; each bind searches only under the root it is given, so the
            // copies are told apart by their roots.
            id = ResourceIds.inputField;
            EditText inputField = ViewBindings.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }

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

            // The cast requires the bound view to be the ScrollView itself.
            return new ScrollFormBinding2((ScrollView) rootView, inputField, checkBox, cancelButton, submitButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
