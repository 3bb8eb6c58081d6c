/*
 * Gathers the Bluetooth connection form's views from an already inflated layout into one object
 * with final fields. bind looks each of the twelve required children up by id in a fixed order,
 * stops at the first one that is absent and throws a NullPointerException naming that id's
 * resource. Only when every lookup succeeds does it call the private constructor, which just
 * stores the views. getRoot then hands back the RelativeLayout the form was bound from.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding for the Bluetooth connection form: the camera name, password and serial number fields
 * with their hints, the texts around them and the submit button.
 */
public final class BluetoothConnectBinding implements ViewBinding {

    /**
     * Kept private and reached only through getRoot, which returns it typed as the RelativeLayout
     * that bind casts the given view to.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView helperView;

    @NonNull
    public final TextView counterView;

    @NonNull
    public final TextView hintView;

    /**
     * Each layout and its input are looked up by separate ids and stored as separate fields; bind
     * does not check that the input actually sits inside its layout.
     */
    @NonNull
    public final TextInputLayout deviceNameLayout;

    @NonNull
    public final TextInputEditText deviceNameInput;

    @NonNull
    public final TextInputLayout passwordLayout;

    @NonNull
    public final TextInputEditText passwordInput;

    @NonNull
    public final TextInputLayout serialLayout;

    @NonNull
    public final TextInputEditText serialInput;

    @NonNull
    public final View divider;

    @NonNull
    public final Button submitButton;

    /**
     * Only bind calls this constructor, and only after every lookup has returned non-null, so none
     * of the final fields is ever null once a binding exists.
     */
    private BluetoothConnectBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleView, @NonNull TextView helperView, @NonNull TextView counterView, @NonNull TextView hintView, @NonNull TextInputLayout deviceNameLayout, @NonNull TextInputEditText deviceNameInput, @NonNull TextInputLayout passwordLayout, @NonNull TextInputEditText passwordInput, @NonNull TextInputLayout serialLayout, @NonNull TextInputEditText serialInput, @NonNull View divider, @NonNull Button submitButton) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.helperView = helperView;
        this.counterView = counterView;
        this.hintView = hintView;
        this.deviceNameLayout = deviceNameLayout;
        this.deviceNameInput = deviceNameInput;
        this.passwordLayout = passwordLayout;
        this.passwordInput = passwordInput;
        this.serialLayout = serialLayout;
        this.serialInput = serialInput;
        this.divider = divider;
        this.submitButton = submitButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be the form's RelativeLayout itself: the cast at the return throws
     * ClassCastException for any other type, and ViewBindings.findChildViewById searches only the
     * views below rootView, never rootView itself.
     */
    @NonNull
    public static BluetoothConnectBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the id whose
        // lookup came back null and the code after the block can name it.
        int id;
        // Every failed lookup breaks out of this block and skips the return, so falling out of the
        // block is the missing-view path.
        missingId:
        {
            // Lookups run in this fixed order, so if both helperView and submitButton are missing,
            // the break after helperView fires first and the error names helperView only.
            id = ResourceIds.titleView;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = ResourceIds.helperView;
            TextView helperView = ViewBindings.findChildViewById(rootView, id);
            if (helperView == null) {
                break missingId;
            }

            id = ResourceIds.counterView;
            TextView counterView = ViewBindings.findChildViewById(rootView, id);
            if (counterView == null) {
                break missingId;
            }

            id = ResourceIds.hintView;
            TextView hintView = ViewBindings.findChildViewById(rootView, id);
            if (hintView == null) {
                break missingId;
            }

            id = ResourceIds.deviceNameLayout;
            TextInputLayout deviceNameLayout = ViewBindings.findChildViewById(rootView, id);
            if (deviceNameLayout == null) {
                break missingId;
            }

            id = ResourceIds.deviceNameInput;
            TextInputEditText deviceNameInput = ViewBindings.findChildViewById(rootView, id);
            if (deviceNameInput == null) {
                break missingId;
            }

            id = ResourceIds.passwordLayout;
            TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }

            id = ResourceIds.passwordInput;
            TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }

            id = ResourceIds.serialLayout;
            TextInputLayout serialLayout = ViewBindings.findChildViewById(rootView, id);
            if (serialLayout == null) {
                break missingId;
            }

            id = ResourceIds.serialInput;
            TextInputEditText serialInput = ViewBindings.findChildViewById(rootView, id);
            if (serialInput == null) {
                break missingId;
            }

            // divider is typed plain View, so a view of any class with this id passes; under the
            // other ids, a view of the wrong class fails with ClassCastException at its assignment
            // instead.
            id = ResourceIds.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ResourceIds.submitButton;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            return new BluetoothConnectBinding((RelativeLayout) rootView, titleView, helperView, counterView, hintView, deviceNameLayout, deviceNameInput, passwordLayout, passwordInput, serialLayout, serialInput, divider, submitButton);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message,
        // and it throws Resources.NotFoundException if the id is not a resource.
        String missingId = rootView.getResources().getResourceName(id);
        // A thrown NullPointerException, rather than a null return, signals the failure, so
        // callers of bind never receive a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
