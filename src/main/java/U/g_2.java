/*
 * Two static reflective Method slots, d and e, which are null until assigned.
 */
package U;

import java.lang.reflect.Method;

/** Activity recreator's performStopActivity methods (library internal, obfuscated name). */
public final class g_2 {
    public static Method d;
    public static Method e;
}
