package app.device;

import java.util.AbstractMap;
import java.util.Map;

/** Compact hash map whose values MapValuesView shows (library internal). */
public abstract class CompactHashMap extends AbstractMap {
    /** The delegate map when one is in use, else null. */
    public abstract Map getMap();
}
