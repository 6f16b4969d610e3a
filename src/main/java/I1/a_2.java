/*
 * Immutable wrapper of one int status code B; for example, 0 prints as
 * ConnectionResult{statusCode=0}.
 */
package I1;

/** Connection result with its status code B (library internal, obfuscated name). */
public final class a_2 {
    public final int B;

    public a_2(int statusCode) {
        this.B = statusCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + B + "}";
    }
}
