/*
 * Holds one final HashMap j that starts empty; the map itself stays mutable.
 */
package K1;

import java.util.HashMap;
import java.util.Map;

/** API manager with its clients by key in j (library internal, obfuscated name). */
public final class c {
    public final Map j = new HashMap();
}
