/*
 * Binds the single title text of a link screen: bind looks it up under the given RelativeLayout
 * and either returns a binding holding both views or throws a NullPointerException naming the
 * missing id.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

/**
 * Binding for a screen that shows one link text.
 */
public final class LinkBannerBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView titleText;

    private LinkBannerBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LinkBannerBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // With only one lookup the labeled block has a single exit, so a null here goes
            // straight to the throw below.
            id = ResourceIds.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new LinkBannerBinding((RelativeLayout) rootView, titleText);
        }
        // Converts the numeric id into its resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
