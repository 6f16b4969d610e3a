/*
 * Recursively deletes file trees and totals their byte size, formatting the totals as megabytes or
 * gigabytes; the methods that take a context delegate to folderSize and formatSize.
 */
package app.device;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** Deletes session folders and measures their size. */
public final class FileDeleter {
    /** Deletes the file or folder with everything in it; true when it is gone. */
    public static boolean delete(File file) {
        // Children are deleted first, depth first, because File.delete fails on a non-empty
        // folder; listFiles returns null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        // This is also true when the file was already missing, so a repeated call still reports
        // success.
        return file.delete() || !file.exists();
    }

    public static boolean deleteIfEmpty(File file) {
        // Deletes the whole tree regardless of its content, exactly as delete does.
        return delete(file);
    }

    public static long folderSize(String path) {
        File[] children = new File(path).listFiles();
        long size = 0L;
        if (children != null) {
            for (File child : children) size += child.isDirectory() ? folderSize(child.getPath()) : child.length();
        }
        return size;
    }

    public static String formatSize(long bytes) {
        // Locale.US keeps the decimal point, so 1610612736 bytes gives "1.50 GB" and 5242880 gives
        // "5.00 MB"; anything under 1 GB stays in MB, so 512 bytes gives "0.00 MB".
        if (bytes >= 1024L * 1024 * 1024) return String.format(Locale.US, "%.2f GB", bytes / (1024.0 * 1024 * 1024));
        return String.format(Locale.US, "%.2f MB", bytes / (1024.0 * 1024));
    }

    public static String calculateSize(Context context, String path) {
        return formatSize(folderSize(path));
    }

    public static String getFolderSizeText(Context context, String path) {
        return calculateSize(context, path);
    }
}
