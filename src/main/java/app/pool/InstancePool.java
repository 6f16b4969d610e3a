/*
 * A fixed-capacity SimplePool: release fails once maxPoolSize objects are held, and acquire
 * returns null when the pool is empty.
 */
package app.pool;

import androidx.core.util.Pools;

/** Pool of reusable instances (library internal). */
public final class InstancePool extends Pools.SimplePool {
    public InstancePool(int maxPoolSize) {
        super(maxPoolSize);
    }
}
