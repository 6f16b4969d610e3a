/* Stand-in for the "Android Loading Dots" library's size helper (JitPack only, not served). */
package sizes;

public final class SizeHelper {
    public final int kind;

    public SizeHelper(int kind) {
        this.kind = kind;
    }
}
