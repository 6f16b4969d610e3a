/*
 * Abstract client contract; l pairs an L1.e_2 accessor with a scope set, and i takes a reason
 * string.
 */
package J1;

import java.util.Set;

/** API client (library internal, obfuscated name). */
public abstract class c {
    public abstract boolean j();

    public abstract void l(L1.e_2 accessor, Set scopes);

    public abstract Set g();

    public abstract void i(String reason);
}
