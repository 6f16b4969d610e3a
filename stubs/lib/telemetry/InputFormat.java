// ML Kit internal (obfuscated package in the decompiled code; ML Kit is not served). Reached by no job: the fewest declarations the callers need.
package telemetry;

public enum InputFormat { UNKNOWN_FORMAT, NV21, NV16, YV12, YUV_420_888, BITMAP }
