// ML Kit internal (ML Kit is not served). No feature of the app reaches it: the fewest declarations the callers need.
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
