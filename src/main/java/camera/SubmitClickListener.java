/*
 * Pairs a final lock object with an output that callers swap or read through public fields.
 */
package camera;

/** Hands a surface to its output once it is ready (library internal). */
public class SubmitClickListener {
    public final Object lock = new Object();
    public Output output;

    /** Receiver of the surface. */
    public interface Output {
        void deliver(int result, Object surface);
    }
}
