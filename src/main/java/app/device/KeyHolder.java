/*
 * Wraps a TaskEntry's task as a ScreenTask key with value equality, so it can be used as a hash
 * key.
 */
package app.device;

import java.util.Arrays;
import task.TaskEntry;
import util.EqualityUtils;

public final class KeyHolder {
    public final ScreenTask key;

    public KeyHolder(TaskEntry entry) {
        // Throws ClassCastException when the task is not a ScreenTask.
        this.key = (ScreenTask) entry.task;
    }

    @Override
    public final int hashCode() {
        // Equals 31 plus the key's hash, or 31 when the key is null.
        return Arrays.hashCode(new Object[]{this.key});
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KeyHolder)) {
            return false;
        }
        KeyHolder rhs = (KeyHolder) other;
        return EqualityUtils.areEqual(this.key, rhs.key);
    }
}
