/*
 * join appends a then b to the caller's builder, which stays changed, and returns all of its text,
 * including anything that was there before.
 */
package util;

/** Outlined two-part string concatenation (compiler-generated helper). */
public final class PathJoiner {
    private PathJoiner() {
    }

    public static String join(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }
}
