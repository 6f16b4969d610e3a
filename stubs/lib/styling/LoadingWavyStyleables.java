/*
 * Stand-in for the "Android Loading Dots" library's styleable (JitPack only, not served): the
 * LoadingWavy attributes, index 0 colour, 1 count, 2 duration, 3 size (res/values/attrs_about.xml).
 */
package styling;

public final class LoadingWavyStyleables {
    public static final int[] attrs = com.melsatro.app.R.styleable.LoadingWavy;

    private LoadingWavyStyleables() {
    }
}
