package app.extras;

import kotlin.jvm.internal.Intrinsics;

/**
 * Copies every entry of another extras object into this one's map.
 */
public final class CopiedExtras extends ExtrasBase {
    public CopiedExtras(ExtrasBase initialExtras) {
        // Null is rejected here, before its map is read.
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        map.putAll(initialExtras.map);
    }
}
