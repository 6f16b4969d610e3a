/*
 * PhantomReference that is enqueued on the given queue once its referent becomes phantom
 * reachable; a set a and a Runnable b travel with it.
 */
package V2;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

/** Cleaner reference: its set a and action b (library internal, obfuscated name). */
public class m_2 extends PhantomReference {
    public Set a;
    public Runnable b;

    public m_2(Object referent, ReferenceQueue queue) {
        super(referent, queue);
    }
}
