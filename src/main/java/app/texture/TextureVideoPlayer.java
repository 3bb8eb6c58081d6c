/*
 * Plays video through ExoPlayer into a Flutter texture and keeps playback going across surface
 * loss. When the surface is cleaned up, the player's state is captured into surfaceHandle and the
 * player is released. When the surface is available again, a new player is created on the new
 * surface, the saved state is restored, and the handle is set back to null. The handle's presence
 * is also given to each event listener this class creates.
 */
package app.texture;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import io.flutter.view.TextureRegistry;

import io.flutter.plugins.videoplayer.ExoPlayerState;
import io.flutter.plugins.videoplayer.VideoAsset;
import io.flutter.plugins.videoplayer.VideoPlayer;
import io.flutter.plugins.videoplayer.VideoPlayerCallbacks;
import io.flutter.plugins.videoplayer.VideoPlayerOptions;
import io.flutter.plugins.videoplayer.ExoPlayerEventListener;

public final class TextureVideoPlayer extends VideoPlayer implements TextureRegistry.SurfaceProducer.Callback {
    /**
     * Saved player state between a surface cleanup and the next surface availability; null the
     * rest of the time.
     */
    private ExoPlayerState surfaceHandle;

    private boolean isSurfaceHeld() {
        return this.surfaceHandle != null;
    }

    // The surface is available again: rebuild the player and restore its saved state.
    @Override
    public void onSurfaceAvailable() {
        // If onSurfaceAvailable comes without an earlier onSurfaceCleanup, the existing player is kept.
        if (isSurfaceHeld()) {
            player = createPlayer();
            player.setVideoSurface(surfaceProducer.getSurface());
            surfaceHandle.restore(player);
            surfaceHandle = null;
        }
    }

    // The surface is going away: save the player state and release the player.
    @Override
    public void onSurfaceCleanup() {
        // The state is captured before release, because releasing the player discards it.
        surfaceHandle = ExoPlayerState.capture(player);
        player.release();
    }

    public TextureVideoPlayer(VideoPlayerCallbacks eventSink, TextureRegistry.SurfaceProducer surfaceProducer, MediaItem mediaItem, VideoPlayerOptions videoPlayerSettings, VideoPlayer.PlayerCreator playerCreator) {
        super(eventSink, mediaItem, videoPlayerSettings, surfaceProducer, playerCreator);
        // Registers for surface callbacks first, then attaches the initial surface to the player
        // built by the superclass.
        surfaceProducer.setCallback(this);
        this.player.setVideoSurface(surfaceProducer.getSurface());
    }

    @Override
    protected ExoPlayerEventListener createEventListener(ExoPlayer exoPlayer, TextureRegistry.SurfaceProducer surfaceProducer) {
        if (surfaceProducer != null) {
            // Tells the listener whether player state is saved and waiting to be restored.
            return new VideoPlayerEventListener(exoPlayer, this.eventSink, surfaceProducer.handlesCropAndRotation(), isSurfaceHeld());
        }
        throw new IllegalArgumentException("surfaceProducer cannot be null to create an ExoPlayerEventListener for TextureVideoPlayer.");
    }

    public static TextureVideoPlayer create(final Context context, VideoPlayerCallbacks eventSink, TextureRegistry.SurfaceProducer surfaceProducer, final VideoAsset playerConfig, VideoPlayerOptions videoPlayerSettings) {
        return new TextureVideoPlayer(eventSink, surfaceProducer, playerConfig.getMediaItem(), videoPlayerSettings,
                () -> new ExoPlayer.Builder(context).h(playerConfig.getMediaSourceFactory(context)).g());
    }

    @Override
    public void release() {
        // After the player is released, the surface is released and its callback cleared, so no
        // later surface event reaches this object.
        super.release();
        surfaceProducer.release();
        surfaceProducer.setCallback(null);
    }
}
