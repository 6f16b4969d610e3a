package app.extras;

import format.RowFormatter;

import androidx.lifecycle.L_2;

public final class ViewModelSpec {
    public final Class modelClass;
    public final RowFormatter initializer;

    /**
     * The initializer is always L_2.A, whatever class is passed.
     */
    public ViewModelSpec(Class cls) {
        L_2 factory = L_2.A;
        this.modelClass = cls;
        this.initializer = factory;
    }
}
