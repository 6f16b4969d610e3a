/*
 * Dialog click handler with two uses, chosen by mode. Mode 0 treats target as a LowStorageCleaner:
 * it gathers the subfolders of each folder in cleaner.source and deletes them in order while the
 * cleaner still reports low storage. Any other mode treats target as a ChoiceDialog and records
 * the tapped item. Both paths dismiss the dialog.
 */
package app.config;

import app.ui.LowStorageCleaner;
import preference.ChoiceDialog;
import sorting.EntryComparator;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class StorageClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int mode;

    public StorageClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                LowStorageCleaner cleaner = (LowStorageCleaner) target;
                // From API 30, nothing is deleted without all-files access, but the dialog is
                // still dismissed below.
                if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                    // Nothing can be deleted without full access
                } else {
                    ArrayList entries = new ArrayList();
                    for (String dirPath : (ArrayList<String>) cleaner.source) {
                        File dir = new File(dirPath);
                        // Missing paths and plain files in the source list are skipped. Only
                        // subfolders are collected, so files lying directly in a source folder are
                        // never deleted.
                        if (dir.exists() && dir.isDirectory()) {
                            ArrayList entries2 = new ArrayList();
                            File[] children = dir.listFiles();
                            if (children != null) {
                                for (File child : children) {
                                    if (child.isDirectory()) {
                                        entries2.add(new FileEntry(child));
                                    }
                                }
                                // Sorting happens per source folder. The combined list keeps the
                                // source folders in their listed order, and each group is sorted
                                // by EntryComparator on its own.
                                Collections.sort(entries2, new EntryComparator(6));
                            }
                            entries.addAll(entries2);
                        }
                    }
                    for (FileEntry fileEntry : (ArrayList<FileEntry>) entries) {
                        // Storage is checked before each deletion, so if storage is not low at the
                        // start, nothing is removed.
                        if (!cleaner.isLowStorage()) break;
                        LowStorageCleaner.deleteRecursively(fileEntry.file);
                    }
                    // Stop the loop as soon as we have enough space - no extra deletions
                }
                dialog.dismiss();
                break;
            default:
                ChoiceDialog choiceDialog = (ChoiceDialog) target;
                // which is the index of the tapped list item.
                choiceDialog.selectedIndex = which;
                choiceDialog.clickedButton = -1;
                dialog.dismiss();
                break;
        }
    }
}
