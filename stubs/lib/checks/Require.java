// ML Kit internal (obfuscated package in the decompiled code; ML Kit is not served). Reached by no job: the fewest declarations the callers need.
package checks;

public final class Require {
    public static void check(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
