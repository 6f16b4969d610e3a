/*
 * Carries only an int kind that is fixed when the object is built.
 */
package app.limits;

/** Serializer limit settings of a given kind (library internal). */
public final class LengthValidator {
    public final int kind;

    public LengthValidator(int kind) {
        this.kind = kind;
    }
}
