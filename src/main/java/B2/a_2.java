package B2;

import android.text.TextWatcher;

/** Text watcher of a clear-text end icon (library internal, obfuscated name). */
public abstract class a_2 implements TextWatcher {
}
