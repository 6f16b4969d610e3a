/*
 * Two sets: a starts as an empty HashSet, and b stays null until assigned.
 */
package F2;

import java.util.HashSet;
import java.util.Set;

/** Lazy set: pending providers a, values b (library internal, obfuscated name). */
public final class q_2 {
    public Set a = new HashSet();
    public Set b;
}
