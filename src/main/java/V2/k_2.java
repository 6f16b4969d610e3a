/*
 * Abstract base with a final AtomicReference d, which holds null at first, and an abstract g that
 * subclasses implement.
 */
package V2;

import java.util.concurrent.atomic.AtomicReference;

/** Task queue with its running thread in d (library internal, obfuscated name). */
public abstract class k_2 {
    public final AtomicReference d = new AtomicReference();

    public abstract void g();
}
