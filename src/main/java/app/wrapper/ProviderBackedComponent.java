/*
 * Holds a single Provider fixed at construction and does nothing with it itself.
 */
package app.wrapper;

import app.inject.Provider;

/** Library internal of CompatFactory's other roles; declares only what CompatFactory uses. */
public final class ProviderBackedComponent {
    public final Provider provider;

    public ProviderBackedComponent(Provider provider) {
        this.provider = provider;
    }
}
