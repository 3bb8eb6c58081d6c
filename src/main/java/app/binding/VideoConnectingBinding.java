/*
 * Wraps an already inflated video connecting screen, rooted at a RelativeLayout, in a holder for
 * nine looked-up children. These include a TextureView, a connecting animation view, cancel and
 * retry buttons, and a frame overlay. bind searches for the children in a fixed order and builds
 * the holder only when all nine exist; otherwise it throws an exception naming the first missing
 * id. contentLayout is not looked up: it is the root itself.
 */
package app.binding;

import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.common.ui.parts.ConnectingAnimationView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VideoConnectingBinding implements ViewBinding {
    /**
     * Backs getRoot; contentLayout holds this same object.
     */
    private final RelativeLayout rootView;
    public final View backgroundView;
    public final TextView messageView;
    public final Button cancelButton;
    public final FrameLayout overlayLayout;
    public final RelativeLayout contentLayout;
    public final View progressBackground;
    public final ConnectingAnimationView connectingView;
    public final Button retryButton;
    public final TextureView videoView;
    public final View shadowView;

    /**
     * Private and called only from bind after every lookup is non-null. The root fills both the
     * first and sixth parameters.
     */
    private VideoConnectingBinding(RelativeLayout rootView, View backgroundView, TextView messageView,
            Button cancelButton, FrameLayout overlayLayout, RelativeLayout contentLayout, View progressBackground,
            ConnectingAnimationView connectingView, Button retryButton, TextureView videoView, View shadowView) {
        this.rootView = rootView;
        this.backgroundView = backgroundView;
        this.messageView = messageView;
        this.cancelButton = cancelButton;
        this.overlayLayout = overlayLayout;
        this.contentLayout = contentLayout;
        this.progressBackground = progressBackground;
        this.connectingView = connectingView;
        this.retryButton = retryButton;
        this.videoView = videoView;
        this.shadowView = shadowView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Here the root cast sits after four lookups. A wrong root type is detected only once the
     * background, message, cancel button and overlay have been found, and a missing view among
     * those four is reported first.
     */
    public static VideoConnectingBinding bind(View rootView) {
        // ri is reassigned before each lookup and kept on failure, so it identifies the absent
        // view for the message at the end.
        int ri = ResourceIds.video_connecting_background;
        View backgroundView = ViewBindings.findChildViewById(rootView, ri);
        if (backgroundView != null) {
            ri = ResourceIds.video_connecting_message;
            TextView messageView = ViewBindings.findChildViewById(rootView, ri);
            if (messageView != null) {
                ri = ResourceIds.video_connecting_cancel_button;
                Button cancelButton = ViewBindings.findChildViewById(rootView, ri);
                if (cancelButton != null) {
                    ri = ResourceIds.video_connecting_overlay_layout;
                    FrameLayout overlayLayout = ViewBindings.findChildViewById(rootView, ri);
                    if (overlayLayout != null) {
                        RelativeLayout layout = (RelativeLayout) rootView;
                        ri = ResourceIds.video_connecting_progress_background;
                        View progressBackground = ViewBindings.findChildViewById(rootView, ri);
                        if (progressBackground != null) {
                            ri = ResourceIds.video_connecting_animation;
                            ConnectingAnimationView connectingView = ViewBindings.findChildViewById(rootView, ri);
                            if (connectingView != null) {
                                ri = ResourceIds.video_connecting_retry_button;
                                Button retryButton = ViewBindings.findChildViewById(rootView, ri);
                                if (retryButton != null) {
                                    ri = ResourceIds.video_connecting_texture;
                                    // bind only stores this TextureView reference and does not
                                    // touch its surface or listeners.
                                    TextureView videoView = ViewBindings.findChildViewById(rootView, ri);
                                    if (videoView != null) {
                                        ri = ResourceIds.video_connecting_shadow;
                                        View shadowView = ViewBindings.findChildViewById(rootView, ri);
                                        if (shadowView != null) {
                                            // All nine lookups succeeded. layout is passed as
                                            // rootView and again as contentLayout.
                                            return new VideoConnectingBinding(layout, backgroundView, messageView, cancelButton, overlayLayout, layout, progressBackground, connectingView, retryButton, videoView, shadowView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if the retry button lookup returns null, ri is
        // video_connecting_retry_button. The texture and shadow are never looked up, and the
        // exception carries the retry button's resource name.
        String missingId = rootView.getResources().getResourceName(ri);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
