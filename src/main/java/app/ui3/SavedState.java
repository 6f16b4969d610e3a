/*
 * Saved view state that adds one enabled flag to the base state. writeToParcel writes the base
 * fields first and then the flag as 1 or 0. The parcel constructor reads them back in the same
 * order, so both must change together.
 */
package app.ui3;

import parcels.StateCreator;
import state.SavedStateBase;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedState extends SavedStateBase {
    public static final Parcelable.Creator<SavedState> CREATOR = new StateCreator(8);
    public boolean enabled;

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        this.enabled = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.enabled ? 1 : 0);
    }

    /**
     * Wraps a parent state; enabled stays false until it is set.
     */
    public SavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
