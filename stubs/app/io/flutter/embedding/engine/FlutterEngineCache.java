// Stand-in for Flutter's FlutterEngineCache (the Flutter engine can't be had here): a process-wide
// map of engines by id.
package io.flutter.embedding.engine;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class FlutterEngineCache {
    private static FlutterEngineCache instance;

    private final Map<String, FlutterEngine> cachedEngines = new LinkedHashMap<>();

    public static synchronized FlutterEngineCache getInstance() {
        if (instance == null) {
            instance = new FlutterEngineCache();
        }
        return instance;
    }

    public boolean contains(String engineId) {
        return cachedEngines.containsKey(engineId);
    }

    public FlutterEngine get(String engineId) {
        return cachedEngines.get(engineId);
    }

    /**
     * A null engine removes the id.
     */
    public void put(String engineId, FlutterEngine engine) {
        if (engine != null) {
            cachedEngines.put(engineId, engine);
        } else {
            cachedEngines.remove(engineId);
        }
    }

    public void remove(String engineId) {
        put(engineId, null);
    }

    /**
     * Stand-in only: the ids of the cached engines, in the order they were cached, for a run to
     * find an engine by.
     */
    public Set<String> getEngineIds() {
        return Collections.unmodifiableSet(cachedEngines.keySet());
    }

    private FlutterEngineCache() {}
}
