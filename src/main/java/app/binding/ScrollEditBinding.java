/*
 * Binds the account deletion screen's areas, its read-only login id field and its delete button to
 * the view it is given. Unlike bindings that cast their root, bind stores the root uncast, so a
 * root of any class works and getRoot returns it as plain View. The five children are looked up in
 * order, and the first missing one is reported by a NullPointerException naming its id.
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
 * Binding for the account deletion screen: the read-only login id, and the delete button in an
 * area whose orientation follows the screen.
 */
public final class ScrollEditBinding implements ViewBinding {

    /**
     * Typed View because bind stores the given view without casting it.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final LinearLayout topArea;

    @NonNull
    public final EditText loginIdEdit;

    @NonNull
    public final LinearLayout middleArea;

    @NonNull
    public final LinearLayout buttonArea;

    @NonNull
    public final Button deleteButton;

    private ScrollEditBinding(@NonNull View rootView, @NonNull LinearLayout topArea, @NonNull EditText loginIdEdit, @NonNull LinearLayout middleArea, @NonNull LinearLayout buttonArea, @NonNull Button deleteButton) {
        this.rootView = rootView;
        this.topArea = topArea;
        this.loginIdEdit = loginIdEdit;
        this.middleArea = middleArea;
        this.buttonArea = buttonArea;
        this.deleteButton = deleteButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollEditBinding bind(@NonNull View rootView) {
        // After a break, this is the id whose lookup returned null.
        int id;
        missingId:
        {
            // Lookups run from topArea down to deleteButton, and the first null stops the rest, so
            // the message names the earliest missing view even when several are absent.
            id = ResourceIds.topArea;
            LinearLayout topArea = ViewBindings.findChildViewById(rootView, id);
            if (topArea == null) {
                break missingId;
            }

            id = ResourceIds.loginIdEdit;
            EditText loginIdEdit = ViewBindings.findChildViewById(rootView, id);
            if (loginIdEdit == null) {
                break missingId;
            }

            id = ResourceIds.middleArea;
            LinearLayout middleArea = ViewBindings.findChildViewById(rootView, id);
            if (middleArea == null) {
                break missingId;
            }

            id = ResourceIds.buttonArea;
            LinearLayout buttonArea = ViewBindings.findChildViewById(rootView, id);
            if (buttonArea == null) {
                break missingId;
            }

            id = ResourceIds.deleteButton;
            Button deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            // With no cast here, a root of any View class is accepted; if the root is not a
            // ViewGroup, findChildViewById returns null for every id, and bind throws naming
            // topArea.
            return new ScrollEditBinding(rootView, topArea, loginIdEdit, middleArea, buttonArea, deleteButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
