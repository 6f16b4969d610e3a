/*
 * Holds a k_2 watcher in d and a showing flag in i, which g overwrites.
 */
package B2;

/** Dropdown end-icon delegate (library internal, obfuscated name). */
public final class o_2 {
    public k_2 d;
    public boolean i;

    /** Records whether the dropdown popup is showing. */
    public void g(boolean showing) {
        i = showing;
    }
}
