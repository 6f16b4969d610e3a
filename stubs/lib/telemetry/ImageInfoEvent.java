// ML Kit internal (ML Kit is not served). No feature of the app reaches it: the fewest declarations the callers need.
package telemetry;

import events.ImageInfoBuilder;

public final class ImageInfoEvent {
    public final ImageInfoBuilder info;

    public ImageInfoEvent(ImageInfoBuilder info) {
        this.info = info;
    }
}
