// ML Kit internal (obfuscated package in the decompiled code; ML Kit is not served). Reached by no job: the fewest declarations the callers need.
package telemetry;

import cache.InstanceCache;

public final class UsageLoggerFactory {
    public static InstanceCache cache;
}
