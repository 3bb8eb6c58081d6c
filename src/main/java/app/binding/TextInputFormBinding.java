/*
 * Binds a two-field input form, collecting its submit button, divider, two text inputs with their
 * layouts, and two message texts into final fields. bind checks each id in sequence and returns
 * only when all eight children exist. The first missing one is named in a NullPointerException.
 * Midway, after the password input is found, rootView is cast to RelativeLayout and used for both
 * the root and the container fields.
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

public final class TextInputFormBinding implements ViewBinding {

    /**
     * Same object as container, since bind passes the cast root for both.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final TextInputEditText emailInput;

    @NonNull
    public final TextInputEditText passwordInput;

    @NonNull
    public final View divider;

    @NonNull
    public final TextInputLayout emailLayout;

    @NonNull
    public final TextInputLayout passwordLayout;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final TextView helpText;

    /**
     * The parameter order differs from the field order. root and container are both RelativeLayout
     * and the two inputs share a type, so misordered arguments would still compile.
     */
    private TextInputFormBinding(@NonNull RelativeLayout root,
                                 @NonNull Button submitButton,
                                 @NonNull View divider,
                                 @NonNull TextInputEditText emailInput,
                                 @NonNull TextInputEditText passwordInput,
                                 @NonNull RelativeLayout container,
                                 @NonNull TextInputLayout emailLayout,
                                 @NonNull TextInputLayout passwordLayout,
                                 @NonNull TextView errorText,
                                 @NonNull TextView helpText) {
        this.root = root;
        this.submitButton = submitButton;
        this.divider = divider;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.container = container;
        this.emailLayout = emailLayout;
        this.passwordLayout = passwordLayout;
        this.errorText = errorText;
        this.helpText = helpText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static TextInputFormBinding bind(@NonNull View rootView) {
        // Holds the id under lookup. After a null result it names the missing view for the message
        // built after the block.
        int id;
        missingId:
        {

            id = ResourceIds.submitButton;
            // Returns null when no view below rootView has this id. A found view of another class
            // throws ClassCastException at this cast.
            Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);

            if (submitButton != null) {

                id = ResourceIds.formDivider;
                View divider = ViewBindings.findChildViewById(rootView, id);

                if (divider != null) {

                    id = ResourceIds.emailInput;
                    TextInputEditText emailInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);

                    if (emailInput != null) {

                        id = ResourceIds.passwordInput;
                        TextInputEditText passwordInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);

                        // The root cast below comes after four successful lookups, so a root that
                        // is not a RelativeLayout is caught before the input layouts are searched.
                        if (passwordInput != null) {

                            // The root view itself is the container
                            RelativeLayout container = (RelativeLayout) rootView;

                            id = ResourceIds.emailLayout;
                            // emailLayout and passwordLayout are required separately from the edit
                            // texts found earlier. The code does not check that each input sits
                            // inside its layout.
                            TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);

                            if (emailLayout != null) {

                                id = ResourceIds.passwordLayout;
                                TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);

                                if (passwordLayout != null) {

                                    id = ResourceIds.errorText;
                                    TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);

                                    if (errorText != null) {

                                        id = ResourceIds.helpText;
                                        TextView helpText = (TextView) ViewBindings.findChildViewById(rootView, id);

                                        if (helpText != null) {
                                            // container fills both the root and container slots,
                                            // so getRoot() returns the same view as the container
                                            // field.
                                            return new TextInputFormBinding(
                                                    container,
                                                    submitButton,
                                                    divider,
                                                    emailInput,
                                                    passwordInput,
                                                    container,
                                                    emailLayout,
                                                    passwordLayout,
                                                    errorText,
                                                    helpText
                                            );
                                        }

                                        // Reached only when helpText was null. Each break further
                                        // out belongs to the null case of its own level.
                                        break missingId;
                                    }

                                    break missingId;
                                }

                                break missingId;
                            }

                            break missingId;
                        }

                        break missingId;
                    }

                    break missingId;
                }

                break missingId;
            }
        }

        // Example: if emailLayout is missing, id is ResourceIds.emailLayout at the break, and the
        // message names that resource.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
