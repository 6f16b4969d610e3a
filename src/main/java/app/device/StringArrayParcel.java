/*
 * Parcelable pair of an int type and a String array. It writes type as field 2, with its own field
 * header, and payload as field 3, between beginObjectHeader and finishObjectHeader on the same
 * position.
 */
package app.device;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.SafeParcelable;

public final class StringArrayParcel extends SafeParcelable {
   public static final Parcelable.Creator<StringArrayParcel> CREATOR = new SafeParcelCreator(9);
   public int type;
   public String[] payload;

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      int header = SafeParcelWriter.beginObjectHeader(parcel, 20293);
      SafeParcelWriter.writeFieldHeader(parcel, 2, 4);
      parcel.writeInt(this.type);
      SafeParcelWriter.writeStringArray(parcel, 3, this.payload);
      SafeParcelWriter.finishObjectHeader(parcel, header);
   }
}
