package interpolation;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/** Fast-out-slow-in curve (library internal). */
public class CurveInterpolator extends FastOutSlowInInterpolator {
}
