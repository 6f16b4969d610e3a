/*
 * One shared registry whose get returns the entry for a class, or null when none exists.
 */
package quirk;

import java.util.HashMap;
import java.util.Map;

/** Quirks of this device by class (library DeviceQuirks); none are registered. */
public final class QuirkRegistry {
    public static final QuirkRegistry INSTANCE = new QuirkRegistry();
    /**
     * A HashMap, not synchronized.
     */
    public final Map<Class, Object> quirks = new HashMap<>();

    public Object get(Class cls) {
        return quirks.get(cls);
    }
}
