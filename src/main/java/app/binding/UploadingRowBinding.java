/*
 * Binds an upload row whose root is a LinearLayout, with typed fields for its selector, label,
 * subtitle, status, upload animation and actions bar, plus six further views. bind looks up the
 * first six children in a chain and builds the object. The constructor then resolves the other six
 * with requireView before assigning anything. Failure is therefore possible in two stages, bind's
 * chain and then the constructor, and both report the missing id in the same way. inflate inflates
 * uploading_row, optionally attaches it, and binds the result.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.draratro.promobile.ccpmobile.common.ui.parts.UploadingAnimationView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.CheckBox;
import android.widget.ImageView;

public final class UploadingRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout actions;

    @NonNull
    public final TextView label;

    @NonNull
    public final TextView status;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final RadioButton selector;

    @NonNull
    public final UploadingAnimationView uploadAnimation;

    /**
     * These six fields carry no NonNull marker, but they are set only through requireView, which
     * throws rather than return null. A constructed binding therefore has all of them set.
     */
    public final ImageView emptyImage;

    public final TextView emptyText;

    public final TextView groupNameText;

    public final LinearLayout itemLayout;

    public final CheckBox selectButton;

    public final TextView titleText;

    private UploadingRowBinding(@NonNull LinearLayout rootView, @NonNull RadioButton selector,
            @NonNull TextView label, @NonNull UploadingAnimationView uploadAnimation,
            @NonNull TextView subtitle, @NonNull LinearLayout actions, @NonNull TextView status) {
        // These lookups use the root parameter and run before any field is assigned. If one of
        // them throws, no binding is created, even though bind's six checks already passed. The
        // order emptyImage through titleText decides which missing id is reported first.
        this.emptyImage = requireView(rootView, ResourceIds.uploadingRow_emptyImage);
        this.emptyText = requireView(rootView, ResourceIds.uploadingRow_emptyText);
        this.groupNameText = requireView(rootView, ResourceIds.uploadingRow_groupNameText);
        this.itemLayout = requireView(rootView, ResourceIds.uploadingRow_itemLayout);
        this.selectButton = requireView(rootView, ResourceIds.uploadingRow_selectButton);
        this.titleText = requireView(rootView, ResourceIds.uploadingRow_titleText);
        this.rootView = rootView;
        this.selector = selector;
        this.label = label;
        this.uploadAnimation = uploadAnimation;
        this.subtitle = subtitle;
        this.actions = actions;
        this.status = status;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UploadingRowBinding bind(@NonNull View view) {
        int id;
        id = ResourceIds.selector;
        // bind's chain covers only these six children. The other six are checked later in the
        // constructor, so the first failure reported is always one of these when both groups have
        // gaps.
        RadioButton selector = (RadioButton) ViewBindings.findChildViewById(view, id);
        if (selector != null) {
            id = ResourceIds.label;
            TextView label = (TextView) ViewBindings.findChildViewById(view, id);
            if (label != null) {
                id = ResourceIds.upload_animation;
                UploadingAnimationView uploadAnimation = (UploadingAnimationView) ViewBindings.findChildViewById(view, id);
                if (uploadAnimation != null) {
                    id = ResourceIds.subtitle;
                    TextView subtitle = (TextView) ViewBindings.findChildViewById(view, id);
                    if (subtitle != null) {
                        id = ResourceIds.actions;
                        LinearLayout actions = (LinearLayout) ViewBindings.findChildViewById(view, id);
                        if (actions != null) {
                            id = ResourceIds.status;
                            TextView status = (TextView) ViewBindings.findChildViewById(view, id);
                            if (status != null) {
                                // The root is cast to LinearLayout. The cast is evaluated before
                                // the constructor runs, so a different root type fails before any
                                // of the constructor's lookups.
                                return new UploadingRowBinding((LinearLayout) view, selector, label, uploadAnimation, subtitle, actions, status);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of bind's six lookups fails. A missing view from the constructor's
        // group throws from requireView instead, with the same message format.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static UploadingRowBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
            boolean attachToParent) {
        // With the parent passed and attach set to false, the layout gets parent-appropriate
        // layout params without being added yet.
        View root = inflater.inflate(LayoutIds.uploading_row, parent, false);
        if (attachToParent) {
            // Attachment happens before bind. A binding failure therefore leaves the new root
            // attached to the parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds a view that this binding requires, or throws as bind does for a missing view.
     */
    private static <T extends View> T requireView(View rootView, int id) {
        // T is inferred from the field being assigned. A found view of another class raises
        // ClassCastException at that assignment, not here.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // Uses the same message as bind, so callers see one error form whichever stage detects
            // the gap.
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
