/*
 * Binds a movie detail card rooted in a ConstraintLayout with title, subtitle, poster image,
 * overlay, duration, rating, favourite check box, badge, divider, cast and synopsis views. inflate
 * creates the layout, attaches it when asked and passes the root to bind. bind tests eleven child
 * IDs in nested order and builds the holder at the innermost level, storing the root as both
 * rootView and container. A missing child ends in a single NullPointerException that names it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

public final class MovieDetailBinding implements ViewBinding {
    /**
     * Holds the same object as container; it stays private and is exposed through getRoot.
     */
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
    public final CheckBox favoriteBox;

    @NonNull
    public final ImageView badgeIcon;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView castText;

    @NonNull
    public final TextView synopsisText;

    private MovieDetailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText, @NonNull ConstraintLayout container, @NonNull TextView subtitleText, @NonNull MovieImageView posterImage, @NonNull RelativeLayout overlay, @NonNull TextView durationText, @NonNull TextView ratingText, @NonNull CheckBox favoriteBox, @NonNull ImageView badgeIcon, @NonNull View divider, @NonNull TextView castText, @NonNull TextView synopsisText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.container = container;
        this.subtitleText = subtitleText;
        this.posterImage = posterImage;
        this.overlay = overlay;
        this.durationText = durationText;
        this.ratingText = ratingText;
        this.favoriteBox = favoriteBox;
        this.badgeIcon = badgeIcon;
        this.divider = divider;
        this.castText = castText;
        this.synopsisText = synopsisText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static MovieDetailBinding bind(@NonNull View view) {
        int viewId = ResourceIds.titleText;
        TextView titleText = (TextView) ViewBindings.findChildViewById(view, viewId);
        if (titleText != null) {
            // container is the root cast to ConstraintLayout. It is passed to the constructor for
            // both rootView and container.
            ConstraintLayout container = (ConstraintLayout) view;
            viewId = ResourceIds.subtitleText;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, viewId);
            if (subtitleText != null) {
                viewId = ResourceIds.posterImage;
                // posterImage must be a MovieImageView; a plain ImageView under this ID would
                // raise ClassCastException.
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
                                viewId = ResourceIds.favoriteBox;
                                CheckBox favoriteBox = (CheckBox) ViewBindings.findChildViewById(view, viewId);
                                // The check box is only located here; reading or setting its
                                // checked state is left to the caller.
                                if (favoriteBox != null) {
                                    viewId = ResourceIds.badgeIcon;
                                    ImageView badgeIcon = (ImageView) ViewBindings.findChildViewById(view, viewId);
                                    if (badgeIcon != null) {
                                        viewId = ResourceIds.divider;
                                        // divider is kept as a plain View because only its
                                        // presence is checked.
                                        View divider = ViewBindings.findChildViewById(view, viewId);
                                        if (divider != null) {
                                            viewId = ResourceIds.castText;
                                            TextView castText = (TextView) ViewBindings.findChildViewById(view, viewId);
                                            if (castText != null) {
                                                viewId = ResourceIds.genreText;
                                                TextView synopsisText = (TextView) ViewBindings.findChildViewById(view, viewId);
                                                if (synopsisText != null) {
                                                    return new MovieDetailBinding(container, titleText, container, subtitleText, posterImage, overlay, durationText, ratingText, favoriteBox, badgeIcon, divider, castText, synopsisText);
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
        // Every failed lookup reaches this point. For example, if only castText is missing, viewId
        // holds ResourceIds.castText and the message ends with that resource's name.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MovieDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The card is inflated without attaching, so bind sees the card root and not the parent.
        // Passing attachToParent true requires a non-null parent for addView.
        View root = inflater.inflate(LayoutIds.movieDetail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
