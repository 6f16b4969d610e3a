/*
 * Single-method callback interface that receives a Typeface through f.
 */
package W;

import android.graphics.Typeface;

/** Font callback (library internal, obfuscated name). */
public interface b_2 {
    void f(Typeface typeface);
}
