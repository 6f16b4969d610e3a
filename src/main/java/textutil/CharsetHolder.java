/*
 * One static UTF-8 Charset constant in a class whose private constructor leaves the field as its
 * only use.
 */
package textutil;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset the compiled Kotlin code encodes strings with: UTF-8. */
public final class CharsetHolder {
    public static final Charset charset = StandardCharsets.UTF_8;

    private CharsetHolder() {
    }
}
