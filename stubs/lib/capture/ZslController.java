// CameraX internal (obfuscated package in the decompiled code; CameraX is not served). Reached by no job: the fewest declarations the callers need.
package capture;

import java.util.Collection;

public class ZslController {
    public Collection imageRingBuffer;
}
