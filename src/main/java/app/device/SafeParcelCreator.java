/*
 * Supplies typed arrays for a payload type but cannot rebuild one: createFromParcel always throws,
 * so these objects are only ever written to a parcel, never read back.
 */
package app.device;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable.Creator of the SafeParcelable payloads (library internal); reading is not used. */
public class SafeParcelCreator implements Parcelable.Creator {
    public final int kind;

    public SafeParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object[] newArray(int size) {
        return new Object[size];
    }
}
