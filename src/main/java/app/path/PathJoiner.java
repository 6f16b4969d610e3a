/*
 * Appends both strings to the given builder, which changes it, and returns the builder's whole
 * contents, including any text it already held.
 */
package app.path;

/** Appends two parts to a builder and returns the text. */
public final class PathJoiner {
    public static String join(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
