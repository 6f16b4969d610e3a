// ML Kit internal (ML Kit is not served). No feature of the app reaches it: the fewest declarations the callers need.
package cache;

import java.util.HashMap;

import telemetry.UsageLogger;

/** One UsageLogger per options object. */
public final class InstanceCache {
    private final HashMap<Object, Object> instances = new HashMap<>();

    public InstanceCache(int kind) {
    }

    public synchronized Object get(Object key) {
        return instances.computeIfAbsent(key, k -> new UsageLogger());
    }
}
