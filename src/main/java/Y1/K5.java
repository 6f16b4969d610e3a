/*
 * Enum with a single constant, the barcode close event.
 */
package Y1;

/** Telemetry event (library internal, obfuscated name). */
public enum K5 {
    ON_DEVICE_BARCODE_CLOSE
}
