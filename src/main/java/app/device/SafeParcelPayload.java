/*
 * Parcelable holder whose writeToParcel puts its fields into numbered slots between
 * beginObjectHeader and finishObjectHeader. Slots go in rising order: flags 2, name 3, label 4,
 * count 5, points 6, the nine detail objects 7 to 15, data 16, id 17, ratio 18. CREATOR is the
 * matching creator for reading.
 */
package app.device;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.SafeParcelable;

public final class SafeParcelPayload extends SafeParcelable {
   public static final Parcelable.Creator<SafeParcelPayload> CREATOR = new SafeParcelCreator(10);
   public int flags;
   public boolean id;
   public byte[] data;
   public QuinaryDetail quinary;
   public int count;
   public double ratio;
   public PrimaryDetail primary;
   public SecondaryDetail secondary;
   public TertiaryDetail tertiary;
   public QuaternaryDetail quaternary;
   public SenaryDetail senary;
   public SeptenaryDetail septenary;
   public OctonaryDetail octonary;
   public NonaryDetail nonary;
   public String name;
   public String label;
   public Point[] points;

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // This position must be passed back unchanged to finishObjectHeader after the last field.
      int header = SafeParcelWriter.beginObjectHeader(parcel, 20293);
      // Each primitive field is written as SafeParcelWriter.writeFieldHeader for its slot,
      // followed by the raw value written through the Parcel.
      SafeParcelWriter.writeFieldHeader(parcel, 2, 4);
      parcel.writeInt(this.flags);
      SafeParcelWriter.writeString(parcel, 3, this.name);
      SafeParcelWriter.writeString(parcel, 4, this.label);
      SafeParcelWriter.writeFieldHeader(parcel, 5, 4);
      parcel.writeInt(this.count);
      // Arrays of parcelables and single parcelables get the caller's flags. Strings and the byte
      // array do not take flags.
      SafeParcelWriter.writeParcelArray(parcel, 6, this.points, flags);
      SafeParcelWriter.writeParcelable(parcel, 7, this.primary, flags);
      SafeParcelWriter.writeParcelable(parcel, 8, this.secondary, flags);
      SafeParcelWriter.writeParcelable(parcel, 9, this.tertiary, flags);
      SafeParcelWriter.writeParcelable(parcel, 10, this.quaternary, flags);
      SafeParcelWriter.writeParcelable(parcel, 11, this.quinary, flags);
      SafeParcelWriter.writeParcelable(parcel, 12, this.senary, flags);
      SafeParcelWriter.writeParcelable(parcel, 13, this.septenary, flags);
      SafeParcelWriter.writeParcelable(parcel, 14, this.octonary, flags);
      SafeParcelWriter.writeParcelable(parcel, 15, this.nonary, flags);
      SafeParcelWriter.writeByteArray(parcel, 16, this.data);
      SafeParcelWriter.writeFieldHeader(parcel, 17, 4);
      byte value;
      // The boolean id is stored as an int in slot 17: 1 for true, 0 for false.
      if (this.id) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      SafeParcelWriter.writeFieldHeader(parcel, 18, 8);
      // ratio is the one double, in slot 18, and it is the last field before the header is closed.
      parcel.writeDouble(this.ratio);
      SafeParcelWriter.finishObjectHeader(parcel, header);
   }
}
