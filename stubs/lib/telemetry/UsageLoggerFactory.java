// ML Kit internal (ML Kit is not served). No feature of the app reaches it: the fewest declarations the callers need.
package telemetry;

import cache.InstanceCache;

public final class UsageLoggerFactory {
    public static InstanceCache cache;
}
