/*
 * Turns name/value pairs into a LinkedHashMap that iterates in argument order.
 */
package collections;

import java.util.LinkedHashMap;

import tuples.NamedValue;

/** Builds insertion-ordered maps from key/value pairs. */
public final class MapAccess {
    private MapAccess() {
    }

    public static LinkedHashMap linkedMapOf(NamedValue... pairs) {
        LinkedHashMap map = new LinkedHashMap();
        for (NamedValue pair : pairs) {
            // A repeated name keeps its first position but takes the later value.
            map.put(pair.name, pair.value);
        }
        return map;
    }
}
