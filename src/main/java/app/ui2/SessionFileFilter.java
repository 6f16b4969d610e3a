/*
 * A FileFilter for a session folder's logs: only regular files ending in .log pass, and then kind
 * splits them. Any kind other than 0 acts like 1. try_upload names are kept out of kind 0, so
 * try2.log goes to kind 0 and try_upload2.log only to the other.
 */
package app.ui2;

import java.io.File;
import java.io.FileFilter;

/**
 * Kind 0: earlier publish logs (PublishToCloud.log and its archives try.log, try1.log, ...).
 * Kind 1: archived upload status logs (try_upload.log, try_upload1.log, ...).
 */
public final class SessionFileFilter implements FileFilter {
    public final int kind;

    public SessionFileFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName();
        if (!file.isFile() || !name.endsWith(".log")) {
            return false;
        }
        if (kind == 0) {
            return name.equals("PublishToCloud.log") || (name.startsWith("try") && !name.startsWith("try_upload"));
        }
        return name.startsWith("try_upload");
    }
}
