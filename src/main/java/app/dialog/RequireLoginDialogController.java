/*
 * Shows the require-login dialog, makes its message text scrollable, and closes the dialog as
 * cancelled when the positive button is clicked.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

/**
 * Controller class for Dialog
 */
public class RequireLoginDialogController extends BaseDialogController {

    public RequireLoginDialogController(ViewGroup platformView) {
        super(platformView, LayoutIds.dialog_require_login,
                ResourceIds.dialog_container, "RequireLoginDialog");
    }

    private void onDismissClick(View view) {
        postCancelled();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog result = super.onCreateDialog(savedInstanceState);

        TextView message = result.findViewById(ResourceIds.message_text);
        // Both lookups are null-checked, so a layout without the message or button view still
        // yields a dialog, just without that behaviour.
        if (message != null) {
            // ScrollingMovementMethod lets a message longer than the view scroll inside it instead
            // of being cut off.
            message.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        View button = result.findViewById(ResourceIds.positive_button);
        if (button != null) {
            View.OnClickListener listener = (l) -> this.onDismissClick(l);
            button.setOnClickListener(listener);
        }

        return result;
    }
}
