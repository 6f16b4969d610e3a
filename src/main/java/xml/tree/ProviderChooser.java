/*
 * Chooses the EntryIterator in a static initializer: StreamProvider first, then
 * MultiRoleDelegate(4), then MultiRoleDelegate(2), keeping the first whose constructor returns.
 */
package xml.tree;

import app.wrapper.MultiRoleDelegate;

public abstract class ProviderChooser {
    /**
     * Chosen once when the class loads and shared by every caller.
     */
    public static final EntryIterator impl;

    static {
        // Each implementation is tried in turn; the next one is used when creation fails
        EntryIterator created;
        try {
            // StreamProvider's constructor always throws, so this step always falls through to the
            // catch.
            created = new StreamProvider();
        } catch (Throwable error) {
            try {
                created = new MultiRoleDelegate(4);
            } catch (Throwable fallbackError) {
                // A failure here is not caught, so loading the class fails.
                created = new MultiRoleDelegate(2);
            }
        }
        impl = created;
    }
}
