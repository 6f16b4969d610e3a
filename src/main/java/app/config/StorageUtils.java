/*
 * Reports free space on the volume that holds the app's external files folder. Both methods read
 * StatFs block counts. They return a zero result (0.0 GB or false) when external storage is not
 * mounted or the folder is unavailable.
 */
package app.config;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class StorageUtils {

        /**
         * Locale.ROOT keeps '.' as the decimal mark, so the formatted text always parses back with
         * Double.parseDouble.
         */
        public static final DecimalFormat sizeFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));

        public static double freeSpaceGb(Context context) {
            double freeSpace = 0.0;

            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File sdPath = context.getExternalFilesDir(null);

                if (sdPath != null) {
                    StatFs stats = new StatFs(sdPath.getAbsolutePath());
                    long blockSize = stats.getBlockSizeLong();
                    long availableBlocks = stats.getAvailableBlocksLong();
                    long freeBytes = availableBlocks * blockSize;
                    // Rounds to one decimal place. For example, 3,758,096,384 free bytes divided
                    // by 1,073,741,824 gives 3.5.
                    freeSpace = Double.parseDouble(sizeFormat.format((double) freeBytes / (1024 * 1024 * 1024)));
                }
            }

            return freeSpace;
        }

    //500 MB minimum here
    public static boolean hasEnoughSpace(Context ctx) {
        long freeSpace = 0;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdPath = ctx.getExternalFilesDir(null);
            if (sdPath != null) {
                StatFs stats = new StatFs(sdPath.getAbsolutePath());
                freeSpace = stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
            }
        }
        // The threshold is 524,288,000 bytes; having exactly that much free counts as enough.
        return freeSpace >= (500L * 1024 * 1024);
    }
}
