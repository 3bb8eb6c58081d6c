package app.multimap;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A mutable mapping from [String] keys to [String] values, where multiple values may be associated
 * with a single key.
 */
public interface MutableMultimap {

    /**
     * Returns a [Set] of all names in this multimap.
     */
    Set<String> names();
    /**
     * Returns a [Set] of all key/values pairs in this multimap.
     */
    Set<Map.Entry<String, List<String>>> entries();

    /**
     * Adds the given [values] to the given [name].
     */
    void putAll(String name, Iterable<String> values);

    /**
     * Adds the given [value] to the given [name].
     */
    void put(String name, String value);

    /**
     * Removes all key/value pairs from this multimap.
     */
    void clear();

    /**
     * Returns the values associated with the given [name].
     */
    List getValues(String name);

    /**
     * Returns `true` if this multimap contains no key/value pairs.
     */
    boolean isEmpty();

    /**
     * This interface does not extend ReadOnlyMultimap, so a MutableMultimap cannot be passed where
     * a ReadOnlyMultimap is expected.
     */
    boolean isReadOnly();

}
