// Stand-in for Flutter's FlutterEngine (the Flutter engine and its Dart UI can't be had here).
// An engine is its DartExecutor, the messenger that the tree's app.channel classes run on, plus
// the two system channels and the plugin registry the code calls. No Dart code runs: what native
// code sends to Dart is kept by the DartExecutor, and a run sends what the Dart UI would send
// through DartExecutor.dispatchMessageFromDart.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlutterEngine {
    private static final Logger logger = LoggerFactory.getLogger(FlutterEngine.class);

    private final DartExecutor dartExecutor = new DartExecutor();
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel(dartExecutor);
    private final NavigationChannel navigationChannel = new NavigationChannel(dartExecutor);
    private final PluginRegistry plugins = new PluginRegistry();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /**
     * Drops the plugins and stops delivering messages; the engine can't be used afterwards.
     */
    public void destroy() {
        logger.debug("destroy {}", dartExecutor.getEntrypoint());
        plugins.removeAll();
        dartExecutor.onDetached();
    }
}
