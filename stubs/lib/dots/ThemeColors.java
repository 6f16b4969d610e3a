/* Stand-in for the "Android Loading Dots" library's default dot colour (JitPack only, not served). */
package dots;

public final class ThemeColors {
    public static final int defaultColor = 0xFF3F51B5;

    private ThemeColors() {
    }
}
