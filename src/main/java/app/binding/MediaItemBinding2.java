/*
 * Binds the media item layout, whose root must be a ConstraintLayout, to typed references for
 * twenty-five children. These include three MovieImageView children, two progress bars, a select
 * check box and an upload animation view. inflate creates the layout under a parent and hands the
 * new view to bind; bind can also be called directly on a view inflated elsewhere. bind checks
 * every child in a fixed order and stops at the first absent id, throwing an exception that
 * carries that id's resource name. When all children are present, it builds the holder through the
 * private constructor, and the holder's fields never change afterwards.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.common.ui.parts.MovieImageView;
import com.draratro.promobile.ccpmobile.common.ui.parts.UploadingAnimationView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MediaItemBinding2 implements ViewBinding {
    /**
     * Backs getRoot; rootLayout is the same ConstraintLayout object, since bind passes the root
     * twice.
     */
    private final ConstraintLayout rootView;
    public final ConstraintLayout rootLayout;
    public final TextView titleView;
    public final View overlayView;
    public final CheckBox selectCheckBox;
    /**
     * loadingBar and spinnerBar are two separate ProgressBar children with their own ids; the type
     * alone does not tell them apart.
     */
    public final ProgressBar loadingBar;
    public final View topView;
    public final View bottomView;
    public final TextView durationView;
    public final LinearLayout infoLayout;
    /**
     * thumbnailView, previewView and iconView share one type but are distinct children, each found
     * under its own id.
     */
    public final MovieImageView thumbnailView;
    public final MovieImageView previewView;
    /**
     * leftPanel, rightPanel, footerPanel and extraPanel are four RelativeLayout children, each
     * resolved by its own id in the lookup chain.
     */
    public final RelativeLayout leftPanel;
    public final RelativeLayout rightPanel;
    public final MovieImageView iconView;
    public final RelativeLayout footerPanel;
    public final TextView labelView;
    public final TextView subtitleView;
    public final TextView timeView;
    public final ImageView badgeView;
    public final ProgressBar spinnerBar;
    public final FrameLayout frameContainer;
    public final LinearLayout actionLayout;
    public final ImageView statusIcon;
    public final LinearLayout buttonLayout;
    public final UploadingAnimationView uploadAnimation;
    public final RelativeLayout extraPanel;

    /**
     * Private and reached only from bind once every argument has been checked non-null. The
     * twenty-seven parameters are positional, so a reorder here must be matched in the call at the
     * end of bind, or same-typed views such as the three image views or two progress bars would
     * silently swap.
     */
    private MediaItemBinding2(ConstraintLayout rootView, ConstraintLayout rootLayout, TextView titleView,
            View overlayView, CheckBox selectCheckBox, ProgressBar loadingBar, View topView, View bottomView,
            TextView durationView, LinearLayout infoLayout, MovieImageView thumbnailView, MovieImageView previewView,
            RelativeLayout leftPanel, RelativeLayout rightPanel, MovieImageView iconView, RelativeLayout footerPanel,
            TextView labelView, TextView subtitleView, TextView timeView, ImageView badgeView, ProgressBar spinnerBar,
            FrameLayout frameContainer, LinearLayout actionLayout, ImageView statusIcon, LinearLayout buttonLayout,
            UploadingAnimationView uploadAnimation, RelativeLayout extraPanel) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.overlayView = overlayView;
        this.selectCheckBox = selectCheckBox;
        this.loadingBar = loadingBar;
        this.topView = topView;
        this.bottomView = bottomView;
        this.durationView = durationView;
        this.infoLayout = infoLayout;
        this.thumbnailView = thumbnailView;
        this.previewView = previewView;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.iconView = iconView;
        this.footerPanel = footerPanel;
        this.labelView = labelView;
        this.subtitleView = subtitleView;
        this.timeView = timeView;
        this.badgeView = badgeView;
        this.spinnerBar = spinnerBar;
        this.frameContainer = frameContainer;
        this.actionLayout = actionLayout;
        this.statusIcon = statusIcon;
        this.buttonLayout = buttonLayout;
        this.uploadAnimation = uploadAnimation;
        this.extraPanel = extraPanel;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Fails fast on the root type: this cast runs before any lookup and throws ClassCastException
     * for anything but a ConstraintLayout.
     */
    public static MediaItemBinding2 bind(View rootView) {
        ConstraintLayout layout = (ConstraintLayout) rootView;

        // Each step sets ri, looks the id up below rootView, and moves to the next step only when
        // the result is non-null. A view present under the id but of another type throws
        // ClassCastException at the assignment rather than being reported as missing.
        int ri = ResourceIds.media_item_title;
        TextView titleView = ViewBindings.findChildViewById(rootView, ri);
        if (titleView != null) {
            ri = ResourceIds.media_item_overlay;
            View overlayView = ViewBindings.findChildViewById(rootView, ri);
            if (overlayView != null) {
                ri = ResourceIds.media_item_select_check_box;
                CheckBox selectCheckBox = ViewBindings.findChildViewById(rootView, ri);
                if (selectCheckBox != null) {
                    ri = ResourceIds.media_item_loading_bar;
                    ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, ri);
                    if (loadingBar != null) {
                        ri = ResourceIds.media_item_top;
                        View topView = ViewBindings.findChildViewById(rootView, ri);
                        if (topView != null) {
                            ri = ResourceIds.media_item_bottom;
                            View bottomView = ViewBindings.findChildViewById(rootView, ri);
                            if (bottomView != null) {
                                ri = ResourceIds.media_item_duration;
                                TextView durationView = ViewBindings.findChildViewById(rootView, ri);
                                if (durationView != null) {
                                    ri = ResourceIds.media_item_info_layout;
                                    LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, ri);
                                    if (infoLayout != null) {
                                        ri = ResourceIds.media_item_thumbnail;
                                        // The first of three MovieImageView lookups; the chain
                                        // tells them apart only by id, so each id must point at
                                        // the intended child.
                                        MovieImageView thumbnailView = ViewBindings.findChildViewById(rootView, ri);
                                        if (thumbnailView != null) {
                                            ri = ResourceIds.media_item_preview;
                                            MovieImageView previewView = ViewBindings.findChildViewById(rootView, ri);
                                            if (previewView != null) {
                                                ri = ResourceIds.media_item_left_panel;
                                                RelativeLayout leftPanel = ViewBindings.findChildViewById(rootView, ri);
                                                if (leftPanel != null) {
                                                    ri = ResourceIds.media_item_right_panel;
                                                    RelativeLayout rightPanel = ViewBindings.findChildViewById(rootView, ri);
                                                    if (rightPanel != null) {
                                                        ri = ResourceIds.media_item_icon;
                                                        MovieImageView iconView = ViewBindings.findChildViewById(rootView, ri);
                                                        if (iconView != null) {
                                                            ri = ResourceIds.media_item_footer_panel;
                                                            RelativeLayout footerPanel = ViewBindings.findChildViewById(rootView, ri);
                                                            if (footerPanel != null) {
                                                                ri = ResourceIds.media_item_label;
                                                                TextView labelView = ViewBindings.findChildViewById(rootView, ri);
                                                                if (labelView != null) {
                                                                    ri = ResourceIds.media_item_subtitle;
                                                                    TextView subtitleView = ViewBindings.findChildViewById(rootView, ri);
                                                                    if (subtitleView != null) {
                                                                        ri = ResourceIds.media_item_time;
                                                                        TextView timeView = ViewBindings.findChildViewById(rootView, ri);
                                                                        if (timeView != null) {
                                                                            ri = ResourceIds.media_item_badge;
                                                                            ImageView badgeView = ViewBindings.findChildViewById(rootView, ri);
                                                                            if (badgeView != null) {
                                                                                ri = ResourceIds.media_item_spinner_bar;
                                                                                // The second ProgressBar lookup, distinct from
                                                                                // loadingBar only by its id.
                                                                                ProgressBar spinnerBar = ViewBindings.findChildViewById(rootView, ri);
                                                                                if (spinnerBar != null) {
                                                                                    ri = ResourceIds.media_item_frame_container;
                                                                                    FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, ri);
                                                                                    if (frameContainer != null) {
                                                                                        ri = ResourceIds.media_item_action_layout;
                                                                                        LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, ri);
                                                                                        if (actionLayout != null) {
                                                                                            ri = ResourceIds.media_item_status_icon;
                                                                                            ImageView statusIcon = ViewBindings.findChildViewById(rootView, ri);
                                                                                            if (statusIcon != null) {
                                                                                                ri = ResourceIds.media_item_button_layout;
                                                                                                LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, ri);
                                                                                                if (buttonLayout != null) {
                                                                                                    ri = ResourceIds.media_item_upload_animation;
                                                                                                    // The declared type must match the view class used
                                                                                                    // for this id in the layout, or the assignment
                                                                                                    // throws ClassCastException.
                                                                                                    UploadingAnimationView uploadAnimation = ViewBindings.findChildViewById(rootView, ri);
                                                                                                    if (uploadAnimation != null) {
                                                                                                        ri = ResourceIds.media_item_extra_panel;
                                                                                                        RelativeLayout extraPanel = ViewBindings.findChildViewById(rootView, ri);
                                                                                                        if (extraPanel != null) {
                                                                                                            // All twenty-five lookups succeeded. The root goes
                                                                                                            // into both rootView and rootLayout, and the rest
                                                                                                            // follow the lookup order.
                                                                                                            return new MediaItemBinding2(layout, layout, titleView, overlayView, selectCheckBox, loadingBar, topView, bottomView, durationView, infoLayout, thumbnailView, previewView, leftPanel, rightPanel, iconView, footerPanel, labelView, subtitleView, timeView, badgeView, spinnerBar, frameContainer, actionLayout, statusIcon, buttonLayout, uploadAnimation, extraPanel);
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
                }
            }
        }
        // Reached only when a lookup returned null. ri still holds that lookup's id. For example,
        // if everything up to the badge is found and the spinner bar is absent, ri is
        // media_item_spinner_bar and the message ends with its resource name. When several views
        // are missing, the order of checks decides which id is reported.
        String missingId = rootView.getResources().getResourceName(ri);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Creates a fresh item view on each call. With attachToRoot true, the view is added as
     * parent's last child, so parent must be non-null in that case.
     */
    public static MediaItemBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        // false stops the inflater from attaching, while a non-null parent still provides layout
        // parameters for the root. The returned view is the item root, which is what bind expects.
        View view = inflater.inflate(LayoutIds.media_item, parent, false);
        // Attaching happens before bind. If a child is missing, the exception is thrown after the
        // view has already been added to parent.
        if (attachToRoot) parent.addView(view);
        return bind(view);
    }
}
