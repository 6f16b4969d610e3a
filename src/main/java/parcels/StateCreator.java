/*
 * Rebuilds SavedState objects from a parcel and allocates typed arrays for them.
 */
package parcels;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui3.SavedState;

/** Creator of app.ui3.SavedState from a parcel (library internal). */
public final class StateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public StateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader loader) {
        return new SavedState(parcel, loader);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // The one-argument form passes a null loader to the same constructor.
        return new SavedState(parcel, null);
    }

    @Override
    public Object[] newArray(int size) {
        // Typed as SavedState[], so an array that is read back holds the right element type.
        return new SavedState[size];
    }
}
