package androidx.lifecycle;

import format.RowFormatter;

/** View-model initializer that app.extras.ViewModelSpec stores (library internal); never invoked. */
public final class L_2 implements RowFormatter {
    public static final L_2 A = new L_2();

    @Override
    public Object invoke(Object extras) {
        return null;
    }
}
