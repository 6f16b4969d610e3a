/*
 * SafeParcelCreator subclass that only passes its int kind on to the superclass.
 */
package app.device;

/** Parcelable.Creator of AuthResult (library internal). */
public final class AuthResultCreator extends SafeParcelCreator {
    public AuthResultCreator(int kind) {
        super(kind);
    }
}
