/*
 * Plain holder of an IBinder B and an I1.a_2 result C; both are null until assigned.
 */
package L1;

import android.os.IBinder;

/** Resolve-account response (library internal, obfuscated name). */
public final class q_2 {
    public IBinder B;
    public I1.a_2 C;
}
