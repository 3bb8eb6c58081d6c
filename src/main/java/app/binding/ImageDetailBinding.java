/*
 * Gives typed access to the image detail layout's widgets. bind looks up seven required children
 * by id, one after another, and builds the binding only when all of them are present. The first
 * absent one ends the search and is reported by resource name in a NullPointerException. The root
 * view is cast to RelativeLayout and kept separately from container, which is a child looked up by
 * its own id.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources2.ResourceIds;

public final class ImageDetailBinding implements ViewBinding {

    /**
     * Filled by casting the view passed to bind, so it is the outermost view of the layout, unlike
     * container, which is found below it.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final Button button;

    @NonNull
    public final TextView title;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final ImageView image;

    @NonNull
    public final View divider;

    /**
     * Parameters come in a different order from the field declarations, with image second. Root
     * and container are both RelativeLayout, so swapped arguments would still compile, and bind
     * must keep to this order.
     */
    private ImageDetailBinding(@NonNull RelativeLayout root,
                               @NonNull ImageView image,
                               @NonNull Button button,
                               @NonNull TextView title,
                               @NonNull RelativeLayout container,
                               @NonNull ScrollView scrollView,
                               @NonNull LinearLayout linearLayout,
                               @NonNull View divider) {
        this.root = root;
        this.image = image;
        this.button = button;
        this.title = title;
        this.container = container;
        this.scrollView = scrollView;
        this.linearLayout = linearLayout;
        this.divider = divider;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageDetailBinding bind(@NonNull View rootView) {
        // Tracks the id of the lookup in progress, so after any break it names the first view that
        // was missing.
        int id;
        missingId:
        {

            id = ResourceIds.detailImage;
            // Returns null when no view below rootView has this id. A view of another class fails
            // at the cast with ClassCastException.
            ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);

            if (image != null) {

                id = ResourceIds.detailButton;
                Button button = (Button) ViewBindings.findChildViewById(rootView, id);

                if (button != null) {

                    id = ResourceIds.detailTitle;
                    TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);

                    if (title != null) {

                        id = ResourceIds.detailContainer;
                        RelativeLayout container = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);

                        if (container != null) {

                            id = ResourceIds.detailScroll;
                            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);

                            if (scrollView != null) {

                                id = ResourceIds.mainLayout;
                                // The LinearLayout is found under ResourceIds.mainLayout and the
                                // divider below it under ResourceIds.bottomSpace. A failure
                                // message therefore shows those resource names, not the field
                                // names.
                                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);

                                if (linearLayout != null) {

                                    id = ResourceIds.bottomSpace;
                                    View divider = ViewBindings.findChildViewById(rootView, id);

                                    if (divider != null) {
                                        // The root cast runs only after every child was found, so
                                        // a root that is not a RelativeLayout is detected last.
                                        return new ImageDetailBinding(
                                                (RelativeLayout) rootView,
                                                image,
                                                button,
                                                title,
                                                container,
                                                scrollView,
                                                linearLayout,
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

        // Example: with detailTitle absent, the first two lookups pass and id is left at
        // ResourceIds.detailTitle. The thrown message then names that resource.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
