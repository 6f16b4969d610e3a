/*
 * Non-instantiable concatenation helpers; builderOf and builderOfAll return open builders that
 * finishWith later completes with an int and a suffix.
 */
package text;

/** Outlined string concatenation (compiler-generated helper). */
public final class StringHelpers {
    private StringHelpers() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static StringBuilder builderOf(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static StringBuilder builderOfAll(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    /**
     * Appends to the given builder and consumes it: for example, builderOf("n", "=") finished with
     * 5 and ";" gives "n=5;".
     */
    public static String finishWith(StringBuilder builder, int value, String end) {
        return builder.append(value).append(end).toString();
    }
}
