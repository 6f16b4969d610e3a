/*
 * Implements the e_2 interface by storing a remote IBinder, its descriptor string and an int kind,
 * all fixed at construction.
 */
package L1;

import android.os.IBinder;

/** Account accessor proxy over a binder (library internal, obfuscated name). */
public final class G_2 implements e_2 {
    public final IBinder remote;
    public final String descriptor;
    public final int kind;

    public G_2(IBinder remote, String descriptor, int kind) {
        this.remote = remote;
        this.descriptor = descriptor;
        this.kind = kind;
    }
}
