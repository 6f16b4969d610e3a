/*
 * Abstract Application.ActivityLifecycleCallbacks with one untyped public field A for subclasses.
 */
package U;

import android.app.Application;

/** Lifecycle check callbacks of the activity recreator (library internal, obfuscated name). */
public abstract class f implements Application.ActivityLifecycleCallbacks {
    public Object A;
}
