/*
 * Wraps Kotlin's StringsKt.trim for Java callers; the cast selects the CharSequence overload,
 * which strips whitespace at both ends.
 */
package textutil;

import kotlin.text.StringsKt;

/** String helpers of the compiled Kotlin code. */
public final class StringHelpers {
    private StringHelpers() {
    }

    public static CharSequence trim(String text) {
        return StringsKt.trim((CharSequence) text);
    }
}
