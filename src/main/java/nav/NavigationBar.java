/*
 * Holds one untyped, mutable listener reference set directly by callers.
 */
package nav;

/** A navigation bar and the listener of its items (library NavigationBarView). */
public class NavigationBar {
    public Object itemSelectedListener;
}
