/*
 * Static WeakHashMap: an entry goes once its key is otherwise unreachable, and the map is not
 * synchronized.
 */
package f0;

import java.util.WeakHashMap;

/** Per-view map (library internal, obfuscated name). */
public final class P_2 {
    public static final WeakHashMap a = new WeakHashMap();
}
