/*
 * Two builder factories: one starts from text, the other from first followed by second, so "a" and
 * "b" give "ab".
 */
package app.text;

/** StringBuilder shortcuts. */
public final class Strings {
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder joinBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
