/*
 * Looks up where a field sits in a flat-buffer table by way of the table's vtable; position and
 * buffer must both be set before offset is called.
 */
package app.flat;

import java.nio.ByteBuffer;

/** Flat-buffer table: a position in a buffer with a field offset table (library internal). */
public class FlatTable {
    public int position;
    public ByteBuffer buffer;

    /** Offset of the field at vtableOffset from position, or 0 when absent. */
    public int offset(int vtableOffset) {
        // The int at position is a signed distance back to the vtable, e.g. 12 at position 100
        // puts the vtable at 88. The vtable's first short is its size, so an offset at or past
        // that size means the field is absent.
        int vtable = position - buffer.getInt(position);
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }
}
