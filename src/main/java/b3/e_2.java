/*
 * Holds a static flag, an atomic counter, an atomic flag and plain fields; the atomics are final
 * and created with each instance. The nested Closeable declares one method with no arguments.
 */
package b3;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** Barcode model loader (library internal, obfuscated name). */
public final class e_2 {
    public static boolean j;

    public final AtomicInteger b = new AtomicInteger();
    public final AtomicBoolean c = new AtomicBoolean();
    public Object d;
    public Closeable e;
    public Y1.f8 f;
    public boolean i;

    public interface Closeable {
        void b();
    }
}
