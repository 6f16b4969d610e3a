/*
 * Static helpers that frame each field of a payload inside a Parcel. Every field starts with a
 * header int that carries the field id in its low 16 bits. Variable-length values use a
 * begin/finish pair: begin writes a placeholder size and returns where the payload starts, and
 * finish patches in the real length afterwards. A null value writes nothing, so that field is
 * simply absent from the parcel.
 */
package app.device;

import android.os.Parcel;
import android.os.Parcelable;

/** Writes SafeParcelable field headers and values (library internal). */
public final class SafeParcelWriter {
    /**
     * The size shares the int with the id when it fits in 16 bits, e.g. id 2 and size 8 give one
     * int 0x00080002. A size of 0xffff or more sets the top half to all ones as a marker and
     * writes the real size as a second int.
     */
    public static void writeHeader(Parcel parcel, int id, int size) {
        if (size >= 0xffff) {
            parcel.writeInt(id | 0xffff0000);
            parcel.writeInt(size);
        } else {
            parcel.writeInt(id | (size << 16));
        }
    }

    public static void writeFieldHeader(Parcel parcel, int id, int size) {
        writeHeader(parcel, id, size);
    }

    /**
     * Always uses the long two-int form, because the size is not known yet. The returned position
     * is just past the placeholder 0 and must be passed unchanged to finishObjectHeader after the
     * payload is written.
     */
    public static int beginObjectHeader(Parcel parcel, int id) {
        parcel.writeInt(id | 0xffff0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // Steps back 4 bytes to the placeholder that beginObjectHeader left, overwrites it with
        // the payload length, then restores the write position so later fields follow the payload.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeString(Parcel parcel, int id, String value) {
        if (value != null) {
            int start = beginObjectHeader(parcel, id);
            parcel.writeString(value);
            finishObjectHeader(parcel, start);
        }
    }

    public static void writeStringArray(Parcel parcel, int id, String[] value) {
        if (value != null) {
            int start = beginObjectHeader(parcel, id);
            parcel.writeStringArray(value);
            finishObjectHeader(parcel, start);
        }
    }

    public static void writeByteArray(Parcel parcel, int id, byte[] value) {
        if (value != null) {
            int start = beginObjectHeader(parcel, id);
            parcel.writeByteArray(value);
            finishObjectHeader(parcel, start);
        }
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (value != null) {
            int start = beginObjectHeader(parcel, id);
            value.writeToParcel(parcel, flags);
            finishObjectHeader(parcel, start);
        }
    }

    /**
     * Layout: element count, then for each element either a 0 for null, or a length int followed
     * by that element's bytes.
     */
    public static void writeParcelArray(Parcel parcel, int id, Parcelable[] values, int flags) {
        if (values != null) {
            int start = beginObjectHeader(parcel, id);
            parcel.writeInt(values.length);
            for (Parcelable value : values) {
                if (value == null) {
                    parcel.writeInt(0);
                } else {
                    int at = parcel.dataPosition();
                    // The 1 only reserves the slot; it is overwritten below with the element's
                    // byte length, measured from the positions taken before and after
                    // writeToParcel.
                    parcel.writeInt(1);
                    int from = parcel.dataPosition();
                    value.writeToParcel(parcel, flags);
                    int to = parcel.dataPosition();
                    parcel.setDataPosition(at);
                    parcel.writeInt(to - from);
                    parcel.setDataPosition(to);
                }
            }
            finishObjectHeader(parcel, start);
        }
    }
}
