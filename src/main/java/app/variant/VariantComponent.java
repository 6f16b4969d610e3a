/*
 * Carries only the int kind given at construction and has no behaviour.
 */
package app.variant;

/** Library internal of CompatFactory's other roles; declares only what CompatFactory uses. */
public final class VariantComponent {
    public final int kind;

    public VariantComponent(int kind) {
        this.kind = kind;
    }
}
