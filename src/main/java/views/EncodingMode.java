/*
 * One global WeakHashMap; an entry goes away once its key is no longer strongly reachable.
 */
package views;

import java.util.WeakHashMap;

/** Per-view cache map (library internal, ViewCompat). */
public final class EncodingMode {
    public static final WeakHashMap cache = new WeakHashMap();
}
