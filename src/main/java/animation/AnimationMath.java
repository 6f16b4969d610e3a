/*
 * Linear interpolation helper plus one shared CurveInterpolator instance.
 */
package animation;

import interpolation.CurveInterpolator;

/** Linear blend and the default fade curve (library internal, Material AnimationUtils). */
public final class AnimationMath {
    public static final CurveInterpolator defaultInterpolator = new CurveInterpolator();

    public static float lerp(float start, float end, float fraction) {
        // fraction is not clamped: lerp(10, 20, 0.5) gives 15, and a fraction of 1.5 gives 25.
        return start + fraction * (end - start);
    }
}
