/*
 * Single shared instance whose invoke ignores its argument and always returns null.
 */
package lifecycle;

import format.RowFormatter;

/** View-model initializer that app.extras.ViewModelSpec stores (library internal); never invoked. */
public final class NullViewModelInitializer implements RowFormatter {
    /**
     * Stateless, so one instance serves every caller.
     */
    public static final NullViewModelInitializer INSTANCE = new NullViewModelInitializer();

    @Override
    public Object invoke(Object extras) {
        return null;
    }
}
