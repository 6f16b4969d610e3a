/*
 * Comparator that parses a date from the suffix of each folder name with the shared format and
 * sorts the folders in descending order.
 */
package app.compare;

import app.device.AppUtils;
import app.model.FolderItem;

import java.text.SimpleDateFormat;
import java.util.Comparator;

/** Orders session folders by the date after the last "_" of their names, newest first. */
public final class DateComparator implements Comparator<FolderItem> {
    public final int kind;
    public final SimpleDateFormat format;

    public DateComparator(int kind, SimpleDateFormat format) {
        this.kind = kind;
        this.format = format;
    }

    @Override
    public int compare(FolderItem a, FolderItem b) {
        // Comparing b's date with a's, rather than a's with b's, reverses the natural order, so
        // the newest date comes first.
        return AppUtils.parseDateSuffix(b.getName(), format).compareTo(AppUtils.parseDateSuffix(a.getName(), format));
    }
}
