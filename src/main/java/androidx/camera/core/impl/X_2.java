/*
 * Wraps a list of quirk objects given at construction.
 */
package androidx.camera.core.impl;

import java.util.List;

/**
 * Lookup under an obfuscated name (library internal): a quirk list searched by class (c), and an
 * element decorator (b) that the XML writer calls; this one adds nothing to the element.
 */
public class X_2 {
    public final List quirks;

    public X_2(List quirks) {
        this.quirks = quirks;
    }

    /**
     * Linear scan that returns the first element whose runtime class equals type exactly;
     * subclasses do not match, and if nothing matches the result is null.
     */
    public Object c(Class type) {
        for (Object quirk : quirks) {
            if (quirk.getClass() == type) {
                return quirk;
            }
        }
        return null;
    }

    public void b(Object element, Object value) {
    }
}
