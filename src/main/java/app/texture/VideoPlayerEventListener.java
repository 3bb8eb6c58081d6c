/*
 * Sends the video's width, height, duration and rotation to the Flutter size sink. Rotation is
 * read from the video format only when both dimensions are non-zero and the surface producer does
 * not handle crop and rotation itself; otherwise 0 degrees is sent.
 */
package app.texture;

import androidx.media3.common.VideoSize;
import androidx.media3.common.Format;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.Objects;

import io.flutter.plugins.videoplayer.VideoPlayerCallbacks;
import io.flutter.plugins.videoplayer.ExoPlayerEventListener;

public final class VideoPlayerEventListener extends ExoPlayerEventListener {
    private boolean handlesCropAndRotation;

    public VideoPlayerEventListener(ExoPlayer exoPlayer, VideoPlayerCallbacks eventSink, boolean handlesCropAndRotation, boolean surfaceHeld) {
        super(exoPlayer, eventSink, surfaceHeld);
        this.handlesCropAndRotation = handlesCropAndRotation;
    }

    private int rotationDegrees(ExoPlayer exoPlayer) {
        Format format = exoPlayer.getVideoFormat();
        // Throws NullPointerException if no video format is set; it is reached only when both
        // dimensions are non-zero.
        Objects.requireNonNull(format);
        return format.rotationDegrees;
    }

    @Override
    protected void notifyVideoSize() {
        VideoSize videoSize = this.player.getVideoSize();
        // This default of 0 degrees is what gets sent for zero dimensions or when the producer
        // does the rotation.
        RotationAngle rotationAngle = RotationAngle.ROTATE_0;
        int width = videoSize.width;
        int height = videoSize.height;
        // Rotation is only reported when the surface producer does not apply it itself.
        if (width != 0 && height != 0 && !this.handlesCropAndRotation) {
            int rotationDegrees = rotationDegrees(this.player);
            try {
                rotationAngle = RotationAngle.fromDegrees(rotationDegrees);
            } catch (IllegalArgumentException e) {
                rotationAngle = RotationAngle.ROTATE_0;
            }
        }
        this.videoSizeSink.sendVideoSize(width, height, this.player.getDuration(), rotationAngle.degrees());
    }
}
