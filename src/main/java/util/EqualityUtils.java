/*
 * Delegates to Objects.equals: two nulls are equal and one null is not; otherwise a.equals(b)
 * decides.
 */
package util;

import java.util.Objects;

/** Null-safe equality (library internal). */
public final class EqualityUtils {
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
