/*
 * Returns options unchanged; no conversion happens.
 */
package b3;

/** Barcode options converter (library internal, obfuscated name). */
public final class a_2 {
    public static Object a(Object options) {
        return options;
    }
}
