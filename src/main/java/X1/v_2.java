/*
 * One static, unsynchronized HashMap a, shared process-wide by every user of this class.
 */
package X1;

import java.util.HashMap;
import java.util.Map;

/** Options cache (library internal, obfuscated name). */
public final class v_2 {
    public static final Map a = new HashMap();
}
