/*
 * Each instance gets one insertion-ordered map, created with it and never replaced.
 */
package app.extras;

import java.util.LinkedHashMap;
import java.util.Map;

/** Extras passed to a view-model factory, keyed map (library internal). */
public abstract class ExtrasBase {
    public final Map map = new LinkedHashMap();
}
