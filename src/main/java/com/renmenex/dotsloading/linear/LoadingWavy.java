/*
 * Shows a row of dots that bob up and down in a staggered wave. Each setter stores a requested
 * value and rebuilds every dot through initialize, which copies those values into dotSize,
 * dotCount and dotColor and adds one centred wrapper per dot. onLayout creates and starts one
 * repeating animator per child on the first layout, and onDetachedFromWindow stops the ones still
 * running.
 */
package com.renmenex.dotsloading.linear;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import styling.LoadingWavyStyleables;

import dots.DotSize;
import dots.DotView;
import dots.ThemeColors;

import app.compat.CompatFactory;

import sizes.SizeHelper;

/**
 * LoadingWavy
 * Dots Loading moving in a wave in Linear Layout.
 */
public class LoadingWavy extends LinearLayout {
    /**
     * These three hold the values the current dots were built from; sizeLevel, dotsCountSetting
     * and colorSetting hold the requested values copied into them on each initialize.
     */
    public int dotSize = 20;
    public int dotCount = 3;
    public int dotColor;
    public ObjectAnimator[] dotAnimators;
    public boolean animationStarted;
    public int colorSetting = ThemeColors.defaultColor;
    public int sizeLevel = 20;
    public int dotsCountSetting = 3;
    public SizeHelper sizeHelper;
    public CompatFactory countHelper;
    public int durationMs = 350;

    public void setSize(int size) {
        sizeLevel = size;
        this.initialize(this.getContext(), null);
    }


    /**
     * Maps a size level to pixels, e.g. BIG gives 30; any level not listed gives 20.
     */
    private void setSize(DotSize s) {
        int size = switch (s) {
            case TINY -> 10;
            case SMALL -> 15;
            case BIG -> 30;
            case HUGE -> 40;
            default -> 20;
        };
        sizeLevel = size;
        this.initialize(this.getContext(), null);



    }


    public LoadingWavy(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotColor = ThemeColors.defaultColor;
        initialize(context, attrs);
    }


    public final void initialize(Context context, AttributeSet attrs) {
        sizeHelper = new SizeHelper(12);
        countHelper = new CompatFactory(12);


        if (attrs != null) {

            // Each setter below rebuilds with null attrs, so the attributes are read once here,
            // and the final pass after this block sees all four values.
            TypedArray a = context.obtainStyledAttributes(attrs, LoadingWavyStyleables.attrs);

            int color = a.getColor(0, ThemeColors.defaultColor);
            setColor(color);

            // Non-positive duration or count values are ignored by their setters, which keeps the
            // previous ones.
            int duration = a.getInt(2, 350);
            setDuration(duration);


            int count = a.getInt(1, 3);
            setDotsCount(count);


            int size = a.getDimensionPixelSize(3, 20);
            setSize(size);


        }


        dotSize = sizeLevel;
        dotCount = dotsCountSetting;
        dotColor = colorSetting;


        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParam);
        setBackgroundColor(Color.TRANSPARENT);
        // Needed because initialize runs on every setter call; without it each rebuild would add
        // another set of dots.
        removeAllViews();


        // One params object is shared by all wrappers; with dotSize 20 each gets a 10 px margin on
        // every side.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < dotCount; i++) {

            DotView dotView = new DotView(getContext());
            dotView.size = 20;
            dotView.radius = 0.0F;
            Paint paint = new Paint();
            dotView.paint = paint;
            dotView.size = dotSize;
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(dotColor);
            // The radius equals dotSize, replacing the defaults set above.
            dotView.radius = (float) dotSize + 0;


            // The animators move this wrapper, not the DotView inside it.
            LinearLayout linearLayout = new LinearLayout(getContext());
            params.setMargins(dotSize / 2, dotSize / 2, dotSize / 2, dotSize / 2);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.addView(dotView);

            addView(linearLayout, params);
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Nothing in this class resets the flag, so animators are created on the first layout
        // only.
        if (!animationStarted) {
            animationStarted = true;
            // Sized by dotsCountSetting, which matches the child count because initialize builds
            // one wrapper per dot.
            dotAnimators = new ObjectAnimator[dotsCountSetting];
            for (int i = 0; i < this.dotsCountSetting; i++) {
                // Each child starts a sixth of the height below its place and moves to a sixth
                // above it, e.g. height 120 gives +20 to -20; translation X stays 0.
                getChildAt(i).setTranslationY(this.getHeight() / 6);
                dotAnimators[i] = ObjectAnimator.ofPropertyValuesHolder(getChildAt(i),
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0),
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -this.getHeight() / 6));
                // With REVERSE the up movement plays back down, repeating forever.
                dotAnimators[i].setRepeatCount(ValueAnimator.INFINITE);
                dotAnimators[i].setRepeatMode(ValueAnimator.REVERSE);
                dotAnimators[i].setDuration(durationMs);
                // Integer division staggers the dots: 350 ms over 3 dots gives delays of 0, 116
                // and 232 ms.
                dotAnimators[i].setStartDelay((durationMs / this.dotsCountSetting) * i);
                dotAnimators[i].start();
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null when the view is detached before its first layout.
        if (null == dotAnimators) {
            return;
        }
        for (int i = 0; i < dotAnimators.length; i++) {
            if (dotAnimators[i].isRunning()) {
                // Listeners are removed before end, so no end callbacks run; only animators
                // reporting isRunning are stopped.
                dotAnimators[i].removeAllListeners();
                dotAnimators[i].end();
                dotAnimators[i].cancel();
            }
        }
    }


    /**
     * Set Color
     *
     * @param color the dot color
     */
    public void setColor(int color) {
        // The paint color is read only when a dot is built, so a new color needs this full
        // rebuild.
        this.colorSetting = color;
        this.initialize(this.getContext(), null);
    }


    public void setDotsCount(int count) {
        // Zero or negative counts are ignored without error.
        if (count > 0) {
            this.dotsCountSetting = count;
            this.initialize(this.getContext(), null);
        }
    }

    public void setDuration(int duration) {
        if (duration > 0) {
            // Only animators created after this point use the new duration; those started on the
            // first layout keep theirs.
            this.durationMs = duration;
            this.initialize(this.getContext(), null);
        }
    }

}
