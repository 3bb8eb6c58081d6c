/*
 * Collects the sixteen child views of a clip row into final fields. inflate creates the row from
 * camera_browser_item and passes it to bind. bind finds each child by id in a fixed order and
 * stops at the first absent one with a NullPointerException naming it; otherwise it constructs the
 * binding. getRoot returns the row's ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.common.ui.parts.MovieImageView;

/**
 * Binding for a clip row of the camera browser's list: the clip's texts, thumbnail, transfer
 * progress and selection box, from camera_browser_item (MediaItemBinding2's card has media_item).
 */
public final class MediaItemBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final ImageView thumbnail;

    /**
     * Typed MovieImageView, so the view under this id must be that class or a subclass; anything
     * else fails with ClassCastException when bind assigns it.
     */
    @NonNull
    public final MovieImageView movieView;

    @NonNull
    public final ImageView overlayIcon;

    @NonNull
    public final CheckBox checkBox;

    /**
     * actionButton, divider and uploadView are typed plain View, so a view of any class with their
     * ids is accepted.
     */
    @NonNull
    public final View actionButton;

    @NonNull
    public final View divider;

    @NonNull
    public final View uploadView;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView sizeText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView labelText;

    private MediaItemBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progressBar, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView detailText, @NonNull TextView durationText, @NonNull ImageView thumbnail, @NonNull MovieImageView movieView, @NonNull ImageView overlayIcon, @NonNull CheckBox checkBox, @NonNull View actionButton, @NonNull View divider, @NonNull View uploadView, @NonNull TextView dateText, @NonNull TextView sizeText, @NonNull TextView statusText, @NonNull TextView labelText) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.durationText = durationText;
        this.thumbnail = thumbnail;
        this.movieView = movieView;
        this.overlayIcon = overlayIcon;
        this.checkBox = checkBox;
        this.actionButton = actionButton;
        this.divider = divider;
        this.uploadView = uploadView;
        this.dateText = dateText;
        this.sizeText = sizeText;
        this.statusText = statusText;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * parent may be null only when attachToParent is false; with true, a null parent throws
     * NullPointerException at addView.
     */
    @NonNull
    public static MediaItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent with attachToRoot false lets the inflater build layout params
        // from parent while leaving the row detached; attachToParent then decides whether this
        // method adds it.
        View root = inflater.inflate(LayoutIds.camera_browser_item, parent, false);
        if (attachToParent) {
            // addView runs before bind, so if a child is missing the exception comes after the row
            // has already been added to parent.
            parent.addView(root);
        }
        // bind receives the inflated root itself, which must be the ConstraintLayout that the cast
        // in bind expects.
        return bind(root);
    }

    @NonNull
    public static MediaItemBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup; after a break it names the view that was not found.
        int id;
        // Each null result breaks out of this block and skips the constructor call at its end.
        missingId:
        {
            // The sixteen lookups run in this order; if both thumbnail and labelText were absent,
            // the message would name thumbnail, the earlier one.
            id = ResourceIds.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = ResourceIds.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIds.detailText;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = ResourceIds.durationText;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            id = ResourceIds.thumbnail;
            ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            id = ResourceIds.movieView;
            MovieImageView movieView = ViewBindings.findChildViewById(rootView, id);
            if (movieView == null) {
                break missingId;
            }

            id = ResourceIds.overlayIcon;
            ImageView overlayIcon = ViewBindings.findChildViewById(rootView, id);
            if (overlayIcon == null) {
                break missingId;
            }

            id = ResourceIds.checkBox;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = ResourceIds.actionButton;
            View actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ResourceIds.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ResourceIds.uploadView;
            View uploadView = ViewBindings.findChildViewById(rootView, id);
            if (uploadView == null) {
                break missingId;
            }

            id = ResourceIds.dateText;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = ResourceIds.sizeText;
            TextView sizeText = ViewBindings.findChildViewById(rootView, id);
            if (sizeText == null) {
                break missingId;
            }

            id = ResourceIds.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = ResourceIds.labelText;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            // All sixteen views are non-null here. The arguments must follow the constructor's
            // parameter order, and many share the TextView type, so a swap would still compile.
            return new MediaItemBinding((ConstraintLayout) rootView, progressBar, titleText, subtitleText, detailText, durationText, thumbnail, movieView, overlayIcon, checkBox, actionButton, divider, uploadView, dateText, sizeText, statusText, labelText);
        }
        // getResourceName gives the package:type/entry name for the message and throws
        // Resources.NotFoundException if the id is not a resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
