package app.device;

import android.os.Parcel;

import app.parcel.SafeParcelable;

/** Detail parcel of SafeParcelPayload (library internal); it has no fields of its own here. */
public final class QuaternaryDetail extends SafeParcelable {
    /**
     * writeToParcel writes nothing, so parcelling this object adds no data of its own.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
