/*
 * Static null and equality helpers with no instances.
 */
package checks;

/** Null and equality checks in (name, value) order (Kotlin-compiled helper). */
public final class Checks {
    private Checks() {
    }

    public static void checkNotNull(String name, Object value) {
        // Example: checkNotNull("id", null) throws with the message "id must not be null".
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    public static boolean areEqual(Object a, Object b) {
        // Two nulls count as equal.
        return a == null ? b == null : a.equals(b);
    }
}
