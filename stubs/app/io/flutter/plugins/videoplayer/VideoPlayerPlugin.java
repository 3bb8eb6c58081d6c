// Stand-in for the video_player plugin's VideoPlayerPlugin (Flutter and its plugins can't be had
// here): the plugin instance the player screen adds to its engine.
package io.flutter.plugins.videoplayer;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class VideoPlayerPlugin implements FlutterPlugin {
}
