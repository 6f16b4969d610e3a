/*
 * Static wrapper over Kotlin's StringsKt.endsWith; ignoreCase chooses a case-insensitive
 * comparison.
 */
package app.text;

/** String helpers (Kotlin StringsKt). */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return kotlin.text.StringsKt.endsWith(text, suffix, ignoreCase);
    }
}
