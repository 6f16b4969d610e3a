// CameraX internal (CameraX is not served). No feature of the app reaches it: the fewest declarations the callers need.
package workaround;

import completion.FutureCompleter;

public class RepeatingRequestWaiter {
    public FutureCompleter completer;
}
