/*
 * Binds an upload list item whose root is a LinearLayout, holding a selector radio button, label,
 * subtitle and status texts, an upload animation view, a close button, a frame container and a
 * divider. inflate creates the item layout under a parent and then calls bind. bind checks the
 * eight children in a fixed order and hands them to the private constructor, so every field is
 * non-null after binding. Views passed in from elsewhere can be bound with bind directly, provided
 * their root is a LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.draratro.promobile.ccpmobile.common.ui.parts.UploadingAnimationView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UploadingItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final TextView label;

    @NonNull
    public final TextView status;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final RadioButton selector;

    @NonNull
    public final View divider;

    @NonNull
    public final UploadingAnimationView uploadAnimation;

    private UploadingItemBinding(@NonNull LinearLayout rootView, @NonNull RadioButton selector,
            @NonNull TextView label, @NonNull UploadingAnimationView uploadAnimation,
            @NonNull TextView subtitle, @NonNull ImageButton closeButton,
            @NonNull FrameLayout container, @NonNull TextView status, @NonNull View divider) {
        this.rootView = rootView;
        this.selector = selector;
        this.label = label;
        this.uploadAnimation = uploadAnimation;
        this.subtitle = subtitle;
        this.closeButton = closeButton;
        this.container = container;
        this.status = status;
        this.divider = divider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UploadingItemBinding bind(@NonNull View view) {
        // Tracks the current lookup's id, so the exception reports the first of the eight children
        // that is absent.
        int id;
        id = ResourceIds.selector;
        RadioButton selector = (RadioButton) ViewBindings.findChildViewById(view, id);
        if (selector != null) {
            id = ResourceIds.label;
            TextView label = (TextView) ViewBindings.findChildViewById(view, id);
            if (label != null) {
                id = ResourceIds.upload_animation;
                // The animation is found and cast like the standard widgets. A view with this id
                // but another class fails with ClassCastException.
                UploadingAnimationView uploadAnimation = (UploadingAnimationView) ViewBindings.findChildViewById(view, id);
                if (uploadAnimation != null) {
                    id = ResourceIds.subtitle;
                    TextView subtitle = (TextView) ViewBindings.findChildViewById(view, id);
                    if (subtitle != null) {
                        id = ResourceIds.close_button;
                        ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(view, id);
                        if (closeButton != null) {
                            id = ResourceIds.container;
                            FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(view, id);
                            if (container != null) {
                                id = ResourceIds.status;
                                TextView status = (TextView) ViewBindings.findChildViewById(view, id);
                                if (status != null) {
                                    // The divider uses the item_divider id, unlike the field name.
                                    id = ResourceIds.item_divider;
                                    View divider = ViewBindings.findChildViewById(view, id);
                                    if (divider != null) {
                                        // The root is cast to LinearLayout here. A different root
                                        // type fails only after all eight children have been
                                        // found.
                                        return new UploadingItemBinding((LinearLayout) view, selector, label, uploadAnimation, subtitle, closeButton, container, status, divider);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * inflate always inflates the uploading_item layout, so the resulting binding is tied to that
     * layout, whatever view bind would otherwise accept.
     */
    @NonNull
    public static UploadingItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent with attach set to false lets the inflater build layout params that
        // fit the parent while leaving attachment to the next step.
        View root = inflater.inflate(LayoutIds.uploading_item, parent, false);
        if (attachToParent) {
            // The root is added before bind runs. If bind then throws for a missing view, the root
            // has already been added to the parent.
            parent.addView(root);
        }
        // Binding the returned root rather than the parent keeps the searches within this item's
        // own views.
        return bind(root);
    }
}
