// CameraX internal (CameraX is not served). No feature of the app reaches it: the fewest declarations the callers need.
package imaging;

import completion.FutureCompleter;

public class ProcessingReader {
    public final Object lock = new Object();
    public FutureCompleter closeCompleter;
}
