// CameraX internal (obfuscated package in the decompiled code; CameraX is not served). Reached by no job: the fewest declarations the callers need.
package imaging;

import completion.FutureCompleter;

public class ProcessingReader {
    public final Object lock = new Object();
    public FutureCompleter closeCompleter;
}
