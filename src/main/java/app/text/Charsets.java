/*
 * Constant holder with a private constructor, so only the static field is ever used.
 */
package app.text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Kotlin-compiled charset constants; DEFAULT is UTF-8. */
public final class Charsets {
    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    private Charsets() {
    }
}
