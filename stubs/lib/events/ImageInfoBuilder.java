// ML Kit internal (obfuscated package in the decompiled code; ML Kit is not served). Reached by no job: the fewest declarations the callers need.
package events;

import telemetry.InputFormat;
import telemetry.InputSource;

public final class ImageInfoBuilder {
    public InputFormat format;
    public InputSource source;
    public int byteSize;
    public int height;
    public int width;
    public long durationMs;
    public int rotation;
}
