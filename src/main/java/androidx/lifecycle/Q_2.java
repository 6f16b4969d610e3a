package androidx.lifecycle;

/** A view model (library internal, obfuscated name). */
public abstract class Q_2 {
}
