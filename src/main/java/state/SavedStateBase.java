/*
 * Abstract saved-state base that passes both construction routes straight to AbsSavedState:
 * restoring from a Parcel with a class loader, or wrapping a superclass state.
 */
package state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

/** Saved view state over its superclass state (library internal). */
public abstract class SavedStateBase extends AbsSavedState {
    protected SavedStateBase(Parcel source, ClassLoader loader) {
        super(source, loader);
    }

    protected SavedStateBase(Parcelable superState) {
        super(superState);
    }
}
