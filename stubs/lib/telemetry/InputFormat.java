// ML Kit internal (ML Kit is not served). No feature of the app reaches it: the fewest declarations the callers need.
package telemetry;

public enum InputFormat { UNKNOWN_FORMAT, NV21, NV16, YV12, YUV_420_888, BITMAP }
