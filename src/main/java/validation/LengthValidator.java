/*
 * Stores only an int kind, which is 0 through the no-argument constructor, and declares no
 * methods.
 */
package validation;

/** Shared marker object picked by kind (PrefsEncryptor.sharedPool, xml.tree.ProviderChooser); it holds no state. */
public final class LengthValidator {
    public final int kind;

    public LengthValidator(int kind) {
        this.kind = kind;
    }

    public LengthValidator() {
        this(0);
    }
}
