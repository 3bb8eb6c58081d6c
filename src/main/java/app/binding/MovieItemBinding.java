/*
 * Binds a movie list item rooted in a ConstraintLayout, with title, subtitle, poster, overlay,
 * duration, rating, badge, cast, genre and synopsis views. inflate creates the item, adds it to a
 * parent only when asked, and passes it to bind. bind checks ten child IDs in nested order and
 * returns the holder only if every one resolves. A missing child stops the walk, and the shared
 * throw names it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draratro.promobile.ccpmobile.common.ui.parts.MovieImageView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public final class MovieItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final MovieImageView posterImage;

    @NonNull
    public final RelativeLayout overlay;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final TextView ratingText;

    @NonNull
    public final ImageView badgeIcon;

    @NonNull
    public final TextView castText;

    @NonNull
    public final TextView genreText;

    @NonNull
    public final TextView synopsisText;

    private MovieItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText, @NonNull ConstraintLayout container, @NonNull TextView subtitleText, @NonNull MovieImageView posterImage, @NonNull RelativeLayout overlay, @NonNull TextView durationText, @NonNull TextView ratingText, @NonNull ImageView badgeIcon, @NonNull TextView castText, @NonNull TextView genreText, @NonNull TextView synopsisText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.container = container;
        this.subtitleText = subtitleText;
        this.posterImage = posterImage;
        this.overlay = overlay;
        this.durationText = durationText;
        this.ratingText = ratingText;
        this.badgeIcon = badgeIcon;
        this.castText = castText;
        this.genreText = genreText;
        this.synopsisText = synopsisText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static MovieItemBinding bind(@NonNull View view) {
        // Set before every lookup. The error path reads it, so it must hold the ID of the lookup
        // that failed.
        int viewId;

        viewId = ResourceIds.titleText;
        TextView titleText = (TextView) ViewBindings.findChildViewById(view, viewId);
        if (titleText != null) {
            // The root serves as container and, through the constructor, as rootView; the cast
            // needs a ConstraintLayout root.
            ConstraintLayout container = (ConstraintLayout) view;
            viewId = ResourceIds.subtitleText;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, viewId);
            if (subtitleText != null) {
                viewId = ResourceIds.posterImage;
                // The view under ResourceIds.posterImage must be a MovieImageView or the cast
                // fails.
                MovieImageView posterImage = (MovieImageView) ViewBindings.findChildViewById(view, viewId);
                if (posterImage != null) {
                    viewId = ResourceIds.overlay;
                    RelativeLayout overlay = (RelativeLayout) ViewBindings.findChildViewById(view, viewId);
                    if (overlay != null) {
                        viewId = ResourceIds.durationText;
                        TextView durationText = (TextView) ViewBindings.findChildViewById(view, viewId);
                        if (durationText != null) {
                            viewId = ResourceIds.ratingText;
                            TextView ratingText = (TextView) ViewBindings.findChildViewById(view, viewId);
                            if (ratingText != null) {
                                viewId = ResourceIds.badgeIcon;
                                ImageView badgeIcon = (ImageView) ViewBindings.findChildViewById(view, viewId);
                                if (badgeIcon != null) {
                                    viewId = ResourceIds.castText;
                                    TextView castText = (TextView) ViewBindings.findChildViewById(view, viewId);
                                    if (castText != null) {
                                        viewId = ResourceIds.genreText;
                                        TextView genreText = (TextView) ViewBindings.findChildViewById(view, viewId);
                                        if (genreText != null) {
                                            viewId = ResourceIds.synopsisText;
                                            TextView synopsisText = (TextView) ViewBindings.findChildViewById(view, viewId);
                                            if (synopsisText != null) {
                                                // container is passed twice, filling both rootView
                                                // and container with the same root.
                                                return new MovieItemBinding(container, titleText, container, subtitleText, posterImage, overlay, durationText, ratingText, badgeIcon, castText, genreText, synopsisText);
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
        // For example, with every view present but genreText, the walk stops after castText and
        // this message names ResourceIds.genreText.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MovieItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false stops inflate from attaching, so bind gets the item root. With attachToParent true
        // the parent must be non-null.
        View root = inflater.inflate(LayoutIds.movieItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
