// ML Kit internal (ML Kit is not served). No feature of the app reaches it: the fewest declarations the callers need.
package checks;

public final class Require {
    public static void check(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
