/*
 * Moves a view vertically by setting its Y to each animated value, and every mode behaves the
 * same.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.view.View;

public final class ViewYAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        public final View view;
        public final int mode;

        public ViewYAnimatorListener(View view, int mode){
            this.mode=mode;
            this.view = view;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animator) {
            switch(mode){
                case 0: case 1: case 2: case 3:
                default:
                    // The animator must produce Float values, since the Object is cast to float
                    // and any other type throws ClassCastException.
                    float progress = (float) animator.getAnimatedValue();
                    view.setY(progress);  // Update Y position during the animation
                    break;
            }
        }
    }
