/*
 * Fixes describeContents at 0 for all subclasses, declaring no file descriptors inside the parcel.
 */
package app.parcel;

import android.os.Parcelable;

/** Base of the Play services SafeParcelable payloads (library internal). */
public abstract class SafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
