/*
 * Immutable parcelable carrying a status code, a token and an expiry date string, written as
 * numbered fields between an object header's start and finish.
 */
package app.device;

import android.os.Parcel;
import android.os.Parcelable;

import parcelables.SafeParcelable;

public final class AuthResult extends SafeParcelable {
    /**
     * Android finds this field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<AuthResult> CREATOR = new AuthResultCreator(26);
    public final String token;
    public final String expiryDate;
    public final int status;

    public AuthResult(int status, String token, String expiryDate) {
        this.token = token;
        this.expiryDate = expiryDate;
        this.status = status;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned position is passed to finishObjectHeader, closing the object around fields
        // 1 to 3; status gets its own header call followed by a raw int.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        SafeParcelWriter.writeString(parcel, 1, this.token);
        SafeParcelWriter.writeString(parcel, 2, this.expiryDate);
        SafeParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.status);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
