/*
 * Builds immutable type-and-tag entries and appends them to one static, shared list. validate
 * rejects null values.
 */
package dispatch;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Registry of the field tags that the encoder bindings declare (library internal). */
public final class Dispatcher {
    /**
     * This is a plain ArrayList: it is not synchronized, and registering an equal entry twice
     * stores it twice.
     */
    public static final List<Map.Entry> registered = new ArrayList<>();

    public static Map.Entry entryOf(Class type, Object tag) {
        // SimpleImmutableEntry rejects setValue and compares by both key and value.
        return new AbstractMap.SimpleImmutableEntry(type, tag);
    }

    public static Map.Entry bind(Class type, Object tag) {
        return entryOf(type, tag);
    }

    public static void register(Map.Entry entry) {
        registered.add(entry);
    }

    public static void checkValue(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void validate(Object value) {
        checkValue(value);
    }
}
