/*
 * Holds a shared zero-length byte array and a client name string.
 */
package app.util;

/** HTTP client constants (library internal). */
public final class Util {
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    public static final String clientName = "OkHttp";
}
