// CameraX internal (obfuscated package in the decompiled code; CameraX is not served). Reached by no job: the fewest declarations the callers need.
package workaround;

import completion.FutureCompleter;

public class RepeatingRequestWaiter {
    public FutureCompleter completer;
}
