/*
 * Holds an E.e_2 state h, a Done callback g and a set e.
 */
package K1;

import java.util.Set;

/** Sign-in coordinator callback (library internal, obfuscated name). */
public final class v_2 {
    public E.e_2 h;
    public Done g;
    public Set e;

    public interface Done {
        void h();
    }
}
