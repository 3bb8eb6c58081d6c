// Stand-in for Flutter's FlutterPlugin (the Flutter engine can't be had here): the type of what an
// engine's plugin registry holds.
package io.flutter.embedding.engine.plugins;

public interface FlutterPlugin {
}
