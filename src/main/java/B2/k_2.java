/*
 * Abstract TextWatcher that adds one untyped public field B.
 */
package B2;

import android.text.TextWatcher;

/** Text watcher of a dropdown end icon, with its delegate in B (library internal, obfuscated name). */
public abstract class k_2 implements TextWatcher {
    public Object B;
}
