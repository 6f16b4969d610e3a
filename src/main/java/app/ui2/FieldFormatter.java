/*
 * Provides nine shared instances of one function class, each fixed to one conversion by its mode.
 * invoke turns GpsData or ImuData into CSV lines, renders map entries as "key;value", tests
 * strings against empty, trims, or wraps in single quotes. Callers pick a conversion by choosing
 * the constant, not by passing a mode.
 */
package app.ui2;

import java.util.Map;

import functions.RowFormatter;
import runtime.Checks;
import runtime.FunctionBase;
import textutil.StringHelpers;

public final class FieldFormatter extends FunctionBase implements RowFormatter {
    public static final FieldFormatter gpsToCsv = new FieldFormatter(1, 0);
    public static final FieldFormatter recordToCsv = new FieldFormatter(1, 1);
    public static final FieldFormatter entryToString = new FieldFormatter(1, 2);
    public static final FieldFormatter entryToStringAlt = new FieldFormatter(1, 3);
    public static final FieldFormatter stringNotEmpty = new FieldFormatter(1, 4);
    public static final FieldFormatter stringNotEmpty2 = new FieldFormatter(1, 5);
    public static final FieldFormatter stringNotEmpty3 = new FieldFormatter(1, 6);
    public static final FieldFormatter parseJsonString = new FieldFormatter(1, 7);
    public static final FieldFormatter quoteString = new FieldFormatter(1, 8);
    public final int mode;

    public FieldFormatter(int i, int mode) {
        super(i);
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object value) {
        switch (mode) {
            // Nine columns in constructor order, with the filtered X and Y last; unset filtered
            // values print as null, as in "1.0,2.0,…,null,null".
            case 0:
                GpsData data = (GpsData) value;
                Checks.checkNotNullParameter("data", data);
                return data.XgpsOrg + "," + data.YgpsOrg + "," + data.Zgps +
                        "," + data.Speedgps + "," + data.Accuracy + "," + data.Tgps +
                        "," + data.TGunix + "," + data.XgpsFiltered + "," + data.YgpsFiltered;

            case 1:
                // The value must be ImuData or this throws ClassCastException. The output has
                // eight columns, with image id first and acquisition date last.
                ImuData imuData = (ImuData) value;
                Checks.checkNotNullParameter("data", imuData);
                return imuData.imageId + "," + imuData.xPos + "," + imuData.yPos + "," + imuData.zPos + "," + imuData.height +
                        "," + imuData.pitch + "," + imuData.roll + "," + imuData.acquisitionDate;

            case 2:
                Checks.checkNotNullParameter("it", value);
                Map.Entry entry2 = (Map.Entry) value;
                // An entry a→1 yields "a;1"; key and value use their own toString, and a null
                // prints as null.
                return entry2.getKey() + ";" + entry2.getValue();

            case 3:
                Checks.checkNotNullParameter("it", value);
                Map.Entry entry = (Map.Entry) value;
                return entry.getKey() + ";" + entry.getValue();

            case 4:
                Checks.checkNotNullParameter("it", value);
                // Returns a Boolean from comparing the value with the empty string, so a lone
                // space does not count as empty.
                return Checks.areEqual(value, "");

            case 5:
                Checks.checkNotNullParameter("it", value);
                return Checks.areEqual(value, "");

            case 6:
                Checks.checkNotNullParameter("it", value);
                return Checks.areEqual(value, "");

            case 7:
                String str = (String) value;
                Checks.checkNotNullParameter("it", str);
                // A non-String value throws ClassCastException before trimming.
                return StringHelpers.trim(str).toString();

            default:
                Checks.checkNotNullParameter("it", value);
                // Wraps the value's string form in single quotes, so abc becomes 'abc'; quotes
                // already inside it are kept unchanged.
                return "'" + value + "'";
        }
    }
}
