/*
 * Contract for converting between bytes and strings: decode reads a byte array, and encode returns
 * a ByteBuffer.
 */
package app.codec;

import java.nio.ByteBuffer;

/** Library internal of CompatFactory's other roles; declares only what CompatFactory uses. */
public interface StringCodec {
    String decode(byte[] array);

    ByteBuffer encode(String s);
}
