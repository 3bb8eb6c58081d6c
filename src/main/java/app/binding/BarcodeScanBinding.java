/*
 * Maps the barcode scanning layout's widgets onto typed final fields, so a caller looks up each
 * view only once. bind checks the required ids in a fixed order and stops at the first lookup that
 * returns null. If every lookup succeeds, it hands the views to the private constructor. A failed
 * lookup leaves the labeled block with the id variable still naming that view, and the code after
 * the block turns it into a resource name for a NullPointerException. The root view doubles as the
 * container field.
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
import com.draratro.promobile.ccpmobile.common.models.qr.MyCompoundBarcodeView;
import com.draratro.promobile.ccpmobile.common.ui.parts.ConnectingAnimationView;

public final class BarcodeScanBinding implements ViewBinding {

    /**
     * Exposed only through getRoot. bind stores the same RelativeLayout here and in container.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final MyCompoundBarcodeView barcodeView;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final View overlay;

    @NonNull
    public final ConnectingAnimationView connectingAnimation;

    @NonNull
    public final Button retryButton;

    @NonNull
    public final View divider;

    /**
     * Private, so instances come only from bind, which has already rejected a null for every
     * argument.
     */
    private BarcodeScanBinding(@NonNull RelativeLayout root,
                               @NonNull MyCompoundBarcodeView barcodeView,
                               @NonNull TextView statusText,
                               @NonNull Button cancelButton,
                               @NonNull RelativeLayout container,
                               @NonNull View overlay,
                               @NonNull ConnectingAnimationView connectingAnimation,
                               @NonNull Button retryButton,
                               @NonNull View divider) {
        this.root = root;
        this.barcodeView = barcodeView;
        this.statusText = statusText;
        this.cancelButton = cancelButton;
        this.container = container;
        this.overlay = overlay;
        this.connectingAnimation = connectingAnimation;
        this.retryButton = retryButton;
        this.divider = divider;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static BarcodeScanBinding bind(@NonNull View rootView) {
        // Set just before each lookup, so after a failed null check it still holds the id of the
        // view that was not found.
        int id;
        // Every break missingId jumps past the block to the throw at its end. The return in the
        // innermost check is the only exit that yields a binding.
        missingId:
        {

            id = ResourceIds.barcodeView;
            // findChildViewById returns null when no view below rootView carries the id. A view
            // that is found but is not a MyCompoundBarcodeView throws ClassCastException from this
            // cast instead of the missing-view exception.
            MyCompoundBarcodeView barcodeView = (MyCompoundBarcodeView) ViewBindings.findChildViewById(rootView, id);

            if (barcodeView != null) {

                id = ResourceIds.statusText;
                TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);

                if (statusText != null) {

                    id = ResourceIds.cancelButton;
                    Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);

                    // From here rootView is cast to RelativeLayout, so a root of any other class
                    // throws ClassCastException before the overlay lookup runs.
                    if (cancelButton != null) {

                        // The root view itself is the container
                        RelativeLayout container = (RelativeLayout) rootView;

                        id = ResourceIds.scanOverlay;
                        View overlay = ViewBindings.findChildViewById(rootView, id);

                        if (overlay != null) {

                            id = ResourceIds.connectingAnimation;
                            ConnectingAnimationView connectingAnimation = (ConnectingAnimationView) ViewBindings.findChildViewById(rootView, id);

                            if (connectingAnimation != null) {

                                id = ResourceIds.retryButton;
                                Button retryButton = (Button) ViewBindings.findChildViewById(rootView, id);

                                if (retryButton != null) {

                                    id = ResourceIds.scanBottomSpace;
                                    // The field named divider is filled from
                                    // ResourceIds.scanBottomSpace, so a failure here reports that
                                    // resource name.
                                    View divider = ViewBindings.findChildViewById(rootView, id);

                                    if (divider != null) {
                                        // container is passed both as the root and as the
                                        // container argument, so getRoot() and container return
                                        // the same object.
                                        return new BarcodeScanBinding(
                                                container,
                                                barcodeView,
                                                statusText,
                                                cancelButton,
                                                container,
                                                overlay,
                                                connectingAnimation,
                                                retryButton,
                                                divider
                                        );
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

        // Example: when the cancel button is absent, id still equals ResourceIds.cancelButton.
        // getResourceName returns that entry's full name in package:type/entry form, and the
        // message ends with it.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
