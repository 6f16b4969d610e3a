/*
 * Enum with the single constant DEFAULT, the only encoding available.
 */
package app.device;

/** Integer encoding of a tagged field (library internal). */
public enum EncodingMode {
    DEFAULT
}
