// Stand-in for Flutter's plugin registry of an engine (the Flutter engine can't be had here): holds
// the plugins added to the engine until it is destroyed.
package io.flutter.embedding.engine.plugins;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginRegistry {
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();

    /**
     * A plugin of a class that is already registered is not added again.
     */
    public void add(FlutterPlugin plugin) {
        if (!plugins.containsKey(plugin.getClass())) {
            plugins.put(plugin.getClass(), plugin);
        }
    }

    public void removeAll() {
        plugins.clear();
    }
}
