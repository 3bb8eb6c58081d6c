package app.multimap;

import kotlin.jvm.functions.Function2;
import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A mapping from [String] keys to [String] values, where multiple values may be associated with a single key.
 */
public interface ReadOnlyMultimap {
    /**
     * Shared handle to the Companion singleton, so callers can reach it through the interface.
     */
    Companion COMPANION = Companion.INSTANCE;

    /**
     * Returns a [Set] of all names in this multimap.
     */
    Set<String> names();

    /**
     * Returns a [Set] of all key/values pairs in this multimap.
     */
    Set<Map.Entry<String, List<String>>> entries();

    /**
     * Returns `true` if this multimap contains no key/value pairs.
     */
    boolean isEmpty();

    boolean isReadOnly();

    /**
     * Calls the [body] function for each key/values pair in this multimap.
     */
    default void forEachEntry(Function2 body) {
        // Each key is visited once, with its whole value list passed as one argument.
        for (Map.Entry<String, List<String>> entry : entries()) {
            body.invoke(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns the first [String] value associated with the given [name] or `null` if there are no values.
     */
    default String get(String name) {
        List values = getValues(name);
        // A name with no value list gives null here instead of reaching the lookup below.
        if (values != null) {
            // The cast assumes the stored list holds Strings.
            return (String) CollectionsKt.firstOrNull(values);
        }
        return null;
    }

    /**
     * Returns a [List] of all [String] values associated with the given [name] or `null` if there are no values.
     */
    List getValues(String name);

    /**
     * Companion holding an empty [ReadOnlyMultimap] instance.
     */
    final class Companion {
        static final Companion INSTANCE = new Companion();

        /**
         * Built once when Companion loads and shared by every caller.
         */
        private final static ReadOnlyMultimap EMPTY = new JsBridge(false, null, 3, null);

        private Companion() {}
    }
}
