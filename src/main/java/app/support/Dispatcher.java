/*
 * Static helpers. bind pairs a class with a tag, register stores pairs in a shared list, and
 * dispatch rejects null. describe builds prefix, value and suffix: describe(5, "n=", "!") gives
 * "n=5!".
 */
package app.support;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Registry of the field tags that the encoder bindings declare, and a message builder. */
public final class Dispatcher {
    /**
     * A plain ArrayList with no locking, so registering from several threads at once needs outside
     * synchronization.
     */
    public static final List<Map.Entry> registered = new ArrayList<>();

    public static Map.Entry bind(Class type, Object tag) {
        return new AbstractMap.SimpleImmutableEntry(type, tag);
    }

    public static void register(Map.Entry entry) {
        registered.add(entry);
    }

    public static void dispatch(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static StringBuilder describe(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}
