/*
 * Binds an already inflated input form, rooted at a RelativeLayout, to typed references for its
 * title, submit button, divider, three text inputs, their three TextInputLayout wrappers and three
 * further text views. bind casts the root first, then runs twelve lookups in a fixed order and
 * builds the holder only if all of them succeed. The first absent id ends the search and is named
 * in the thrown exception. rootView and rootLayout both refer to the root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources2.ResourceIds;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InputFormBinding3 implements ViewBinding {
    /**
     * Backs getRoot; rootLayout holds the same object, so either gives the form's root.
     */
    private final RelativeLayout rootView;
    public final RelativeLayout rootLayout;
    public final TextView titleView;
    public final Button submitButton;
    public final View divider;
    /**
     * The three TextInputEditText fields and the three TextInputLayout fields are found under
     * separate ids. bind does not check that each input sits inside its matching layout.
     */
    public final TextInputEditText emailInput;
    public final TextInputEditText passwordInput;
    public final TextInputEditText confirmInput;
    public final TextInputLayout emailLayout;
    public final TextInputLayout passwordLayout;
    public final TextInputLayout confirmLayout;
    public final TextView hintView;
    public final TextView helperView;
    public final TextView counterView;

    /**
     * Private and reached only from bind, once every argument is known to be non-null. The
     * argument order in bind must follow these parameters exactly.
     */
    private InputFormBinding3(RelativeLayout rootView, RelativeLayout rootLayout, TextView titleView,
            Button submitButton, View divider, TextInputEditText emailInput, TextInputEditText passwordInput,
            TextInputEditText confirmInput, TextInputLayout emailLayout, TextInputLayout passwordLayout,
            TextInputLayout confirmLayout, TextView hintView, TextView helperView, TextView counterView) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.submitButton = submitButton;
        this.divider = divider;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.confirmInput = confirmInput;
        this.emailLayout = emailLayout;
        this.passwordLayout = passwordLayout;
        this.confirmLayout = confirmLayout;
        this.hintView = hintView;
        this.helperView = helperView;
        this.counterView = counterView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Casting first means a root that is not a RelativeLayout throws ClassCastException before any
     * child is examined.
     */
    public static InputFormBinding3 bind(View rootView) {
        RelativeLayout layout = (RelativeLayout) rootView;

        // ri tracks the id being looked up and is not changed on failure, which the error message
        // below relies on. A view found under an id but of a different type throws
        // ClassCastException at the assignment instead of being treated as missing.
        int ri = ResourceIds.input_form_title;
        TextView titleView = ViewBindings.findChildViewById(rootView, ri);
        if (titleView != null) {
            ri = ResourceIds.input_form_submit_button;
            Button submitButton = ViewBindings.findChildViewById(rootView, ri);
            if (submitButton != null) {
                ri = ResourceIds.input_form_divider;
                View divider = ViewBindings.findChildViewById(rootView, ri);
                if (divider != null) {
                    ri = ResourceIds.input_form_email_input;
                    TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, ri);
                    if (emailInput != null) {
                        ri = ResourceIds.input_form_password_input;
                        TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, ri);
                        if (passwordInput != null) {
                            ri = ResourceIds.input_form_confirm_input;
                            TextInputEditText confirmInput = ViewBindings.findChildViewById(rootView, ri);
                            if (confirmInput != null) {
                                ri = ResourceIds.input_form_email_layout;
                                TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, ri);
                                if (emailLayout != null) {
                                    ri = ResourceIds.input_form_password_layout;
                                    TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, ri);
                                    if (passwordLayout != null) {
                                        ri = ResourceIds.input_form_confirm_layout;
                                        TextInputLayout confirmLayout = ViewBindings.findChildViewById(rootView, ri);
                                        if (confirmLayout != null) {
                                            ri = ResourceIds.input_form_hint;
                                            TextView hintView = ViewBindings.findChildViewById(rootView, ri);
                                            if (hintView != null) {
                                                ri = ResourceIds.input_form_helper;
                                                TextView helperView = ViewBindings.findChildViewById(rootView, ri);
                                                if (helperView != null) {
                                                    ri = ResourceIds.input_form_counter;
                                                    TextView counterView = ViewBindings.findChildViewById(rootView, ri);
                                                    if (counterView != null) {
                                                        // The root fills both the rootView and rootLayout
                                                        // slots; the other twelve arguments follow the
                                                        // lookup order.
                                                        return new InputFormBinding3(layout, layout, titleView, submitButton, divider, emailInput, passwordInput, confirmInput, emailLayout, passwordLayout, confirmLayout, hintView, helperView, counterView);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if the email and password inputs are found but the confirm input is not, ri
        // is input_form_confirm_input and the exception names that resource. The layouts and text
        // views after it are never looked up.
        String missingId = rootView.getResources().getResourceName(ri);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
