package androidx.lifecycle;

import app.extras.CopiedExtras;

/** View model factory (library internal, obfuscated name). */
public interface T_2 {
    Q_2 n(Class cls, CopiedExtras extras);
}
