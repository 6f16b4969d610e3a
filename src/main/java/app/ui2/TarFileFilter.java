/*
 * Serves as a java.io.FileFilter, so a directory listing keeps only the entries for which accept
 * returns true.
 */
package app.ui2;

import java.io.File;
import java.io.FileFilter;

import app.text.StringUtils;

/**
 * FileFilter accepting .tar files for kinds 0 to 2 and directories for any other kind.
 */
public final class TarFileFilter implements FileFilter {

    public final int type;

    public TarFileFilter(int kind) {
        type = kind;
    }

    @Override
    public final boolean accept(File file) {
        switch (type) {
            case 0:
                String name = file.getName();
                // Kinds 0, 1 and 2 run the same test on the name alone, so a directory whose name
                // ends in .tar is also accepted.
                return StringUtils.endsWith(name, ".tar", false);
            case 1:
                String name1 = file.getName();
                return StringUtils.endsWith(name1, ".tar", false);
            case 2:
                String name2 = file.getName();
                return StringUtils.endsWith(name2, ".tar", false);
            default:
                // Any other kind keeps only directories, whatever their names.
                return file.isDirectory();
        }
    }
}
