/*
 * Abstract Binder base that keeps the interface descriptor string given to its constructor.
 */
package app.binder;

import android.os.Binder;

/** Base of the Play services binder stubs (library internal). */
public abstract class BinderBase extends Binder {
    public final String descriptor;

    protected BinderBase(String descriptor, int flags) {
        this.descriptor = descriptor;
    }
}
