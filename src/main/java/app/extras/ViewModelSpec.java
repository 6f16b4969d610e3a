/*
 * Couples a view-model class with an initializer stored under the RowFormatter type. The class is
 * kept exactly as passed.
 */
package app.extras;

import format.RowFormatter;

import lifecycle.NullViewModelInitializer;

public final class ViewModelSpec {
    public final Class modelClass;
    public final RowFormatter initializer;

    /**
     * The initializer is always NullViewModelInitializer.INSTANCE, whatever class is passed.
     */
    public ViewModelSpec(Class cls) {
        NullViewModelInitializer factory = NullViewModelInitializer.INSTANCE;
        this.modelClass = cls;
        this.initializer = factory;
    }
}
