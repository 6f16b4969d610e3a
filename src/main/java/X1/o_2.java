/*
 * One static, unsynchronized HashMap A, shared process-wide by every user of this class.
 */
package X1;

import java.util.HashMap;
import java.util.Map;

/** Model cache (library internal, obfuscated name). */
public final class o_2 {
    public static final Map A = new HashMap();
}
