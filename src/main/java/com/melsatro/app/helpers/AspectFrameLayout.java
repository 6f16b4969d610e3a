package com.melsatro.app.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import logging.Log2;

/**
 * A FrameLayout which resizes itself to match a specified aspect ratio.
 * <p>
 * The {@link #setAspectRatio(double)} method can be called to set the view's aspect ratio. If the provided value is the
 * same as the current value no new layout is requested. Otherwise, it will be applied and requestLayout() called
 * to cause the view's size to be adjusted.
 */
public class AspectFrameLayout extends FrameLayout {
    /**
     * Any value of zero or below leaves measurement to FrameLayout; -1 marks that no ratio has
     * been set.
     */
    public double aspectRatio = -1;

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(aspectRatio>0){
            int initWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int initHeight = View.MeasureSpec.getSize(heightMeasureSpec);

            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();
            initWidth -= horizontalPadding;
            initHeight -= verticalPadding;

            // A zero content height gives an infinite ratio, which takes the height-driven branch
            // below; zero by zero gives NaN, which fails the tolerance test and falls through to
            // the plain measurement.
            double viewAspectRatio = (double)initWidth / initHeight;
            // Example: a target of 1.5 in 1000 by 1000 content gives 0.5, so the width stays 1000
            // and the height becomes 666.
            double aspectDifference = aspectRatio / viewAspectRatio - 1;

            // Mismatches under one percent keep the incoming specs unchanged.
            if (Math.abs(aspectDifference) >= 0.01) {
                int finalHeight;
                int finalWidth;

                if (aspectDifference > 0) {
                    finalHeight = (int) (initWidth / aspectRatio);
                    finalWidth = initWidth;
                } else {
                    // The initial width is too wide for the desired aspect
                    // ratio, so the width is derived from the height.
                    finalHeight = initHeight;
                    finalWidth = (int) (initHeight * aspectRatio);
                }

                // The sizes above exclude padding, so it is added back; EXACTLY fixes this view at
                // these sizes.
                super.onMeasure(View.MeasureSpec.makeMeasureSpec(finalWidth + horizontalPadding, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(finalHeight + verticalPadding, View.MeasureSpec.EXACTLY));
                return;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAspectRatio(double ratio) {
        if (ratio < 0) {
            throw new IllegalArgumentException();
        }

        Log2.check(ratio, this.aspectRatio);

        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }
}
