// ML Kit internal (obfuscated package in the decompiled code; ML Kit is not served). Reached by no job: the fewest declarations the callers need.
package telemetry;

import events.ImageInfoBuilder;

public final class ImageInfoEvent {
    public final ImageInfoBuilder info;

    public ImageInfoEvent(ImageInfoBuilder info) {
        this.info = info;
    }
}
