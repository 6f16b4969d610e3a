/*
 * Seeds a new extras object with every entry of another one, which must not be null. Only the
 * source's map contents are read; the source object itself is not kept.
 */
package app.extras;

import checks.Checks;

public final class CopiedExtras extends ExtrasBase {
    public CopiedExtras(ExtrasBase initialExtras) {
        Checks.checkNotNull("initialExtras", initialExtras);
        map.putAll(initialExtras.map);
    }
}
