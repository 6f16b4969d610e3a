/*
 * Carries only the int kind given at construction and has no behaviour.
 */
package app.validation;

/** Entry that AppState counts under a suggestion key (R8-merged class; only its kind survives). */
public final class EmptyValidator {
    public final int kind;

    public EmptyValidator(int kind) {
        this.kind = kind;
    }
}
