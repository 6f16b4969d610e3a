/*
 * Computes how a single-line label moves, scales and recolors between an expanded and a collapsed
 * rectangle as expandedFraction runs from 0 to 1. recalculate lays the text out at the collapsed
 * size and at the expanded size to find each end's left and top from its gravity, then applies the
 * current fraction. setExpansionFraction only reapplies the interpolation from those stored end
 * values, so recalculate must run again after bounds, text, sizes, gravities or typefaces change.
 * calculateTextLayout keeps the built StaticLayout and rebuilds it only when the size or typeface
 * changes. Each update asks the view to redraw on the next animation frame.
 */
package app.ui3;

import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import animation.AnimationMath;
import bidi.TextDirections;
import fonts.TypefaceCallback;
import interpolation.CurveInterpolator;
import views.EncodingMode;

import java.util.WeakHashMap;

public final class CollapsingTextHelper {
    public final TextPaint textPaint;
    /**
     * scalePaint is a copy used only for measuring in calculateTextWidth, so textPaint keeps the
     * size and typeface the layout set.
     */
    public final TextPaint scalePaint;
    public final Rect expandedBounds;
    public final Rect collapsedBounds;
    public final RectF currentBounds;
    public final View view;
    public ColorStateList collapsedTextColor;
    public ColorStateList expandedTextColor;
    public float expandedTextSize = 15.0f;
    public float collapsedTextSize = 15.0f;
    /**
     * 16 is Gravity.CENTER_VERTICAL. With no horizontal bits set, the horizontal position falls to
     * the left edge.
     */
    public int expandedGravity = 16;
    public int collapsedGravity = 16;
    public float expandedFraction;
    public float currentTextSize;
    /**
     * Drawable state used to pick colors from each ColorStateList; while it is null, default
     * colors are used.
     */
    public int[] stateIds;
    public boolean boundsValid;
    public boolean isRtl;
    public float collapsedLeft;
    public float expandedLeft;
    public float collapsedTop;
    public float expandedTop;
    public CharSequence text;
    public CharSequence textToDraw;
    public Bitmap expandedBitmap;
    /**
     * Ratio of the requested text size to expandedTextSize; it is 1 when the text is drawn at a
     * laid-out size.
     */
    public float scale;
    public float currentLeft;
    public float currentTop;
    /**
     * Forces the next layout rebuild. It is cleared only when a layout pass sees a positive width.
     */
    public boolean dirty;
    public Typeface collapsedTypeface;
    public Typeface expandedTypeface;
    public Typeface currentTypeface;
    public StaticLayout textLayout;
    public TypefaceCallback textHelper;
    public CharSequence ellipsizedText;
    public TimeInterpolator positionInterpolator;
    public TimeInterpolator textSizeInterpolator;
    public float letterSpacing;
    public ColorStateList shadowColor;
    public float shadowDx;
    public float shadowDy;
    public float shadowRadius;

    public CollapsingTextHelper(View view) {
        this.view = view;
        // Flags 129 are ANTI_ALIAS_FLAG plus SUBPIXEL_TEXT_FLAG.
        this.textPaint = new TextPaint(129);
        this.scalePaint = new TextPaint(this.textPaint);
        this.expandedBounds = new Rect();
        this.collapsedBounds = new Rect();
        this.currentBounds = new RectF();
    }

    /**
     * Mixes each ARGB channel, with ratio as the weight of color2. At ratio 0.25, a red channel of
     * 0 in color1 and 200 in color2 gives 0*0.75 + 200*0.25 = 50. Channels are truncated to int.
     */
    public static int blendColors(float ratio, int color1, int color2) {
        float inverse = 1.0f - ratio;
        return Color.argb((int) ((Color.alpha(color2) * ratio) + (Color.alpha(color1) * inverse)), (int) ((Color.red(color2) * ratio) + (Color.red(color1) * inverse)), (int) ((Color.green(color2) * ratio) + (Color.green(color1) * inverse)), (int) ((Color.blue(color2) * ratio) + (Color.blue(color1) * inverse)));
    }

    /**
     * The optional interpolator reshapes the fraction before the blend; with null, the fraction is
     * used unchanged.
     */
    public static float interpolate(float start, float end, float fraction, TimeInterpolator timeInterpolator) {
        if (timeInterpolator != null) {
            fraction = timeInterpolator.getInterpolation(fraction);
        }
        return AnimationMath.lerp(start, end, fraction);
    }

    /**
     * Returns 0 for null text. Otherwise it measures the whole text with collapsedTextSize,
     * expandedTypeface and the current letter spacing, using scalePaint so textPaint is not
     * touched.
     */
    public final float calculateTextWidth() {
        if (this.text == null) {
            return 0.0f;
        }
        TextPaint textPaint = this.scalePaint;
        textPaint.setTextSize(this.collapsedTextSize);
        textPaint.setTypeface(this.expandedTypeface);
        textPaint.setLetterSpacing(this.letterSpacing);
        CharSequence charSequence = this.text;
        return textPaint.measureText(charSequence, 0, charSequence.length());
    }

    /**
     * Chooses the size and typeface to lay the text out at, and rebuilds textLayout when they
     * change. Null text leaves everything as it was.
     */
    public final void calculateTextLayout(float textSize) {
        float targetSize;
        boolean changed;
        if (this.text == null) {
            return;
        }
        float availableWidth = this.expandedBounds.width();
        float collapsedWidth = this.collapsedBounds.width();
        // Sizes within 0.001 of collapsedTextSize take this branch, so an interpolated size that
        // lands near it counts as collapsed. This branch pairs collapsedTextSize with
        // expandedTypeface; the other pairs expandedTextSize with collapsedTypeface.
        if (Math.abs(textSize - this.collapsedTextSize) < 0.001f) {
            targetSize = this.collapsedTextSize;
            this.scale = 1.0f;
            Typeface typeface = this.currentTypeface;
            Typeface typeface2 = this.expandedTypeface;
            if (typeface != typeface2) {
                this.currentTypeface = typeface2;
                changed = true;
            } else {
                changed = false;
            }
        } else {
            targetSize = this.expandedTextSize;
            Typeface typeface3 = this.currentTypeface;
            Typeface typeface4 = this.collapsedTypeface;
            if (typeface3 != typeface4) {
                this.currentTypeface = typeface4;
                changed = true;
            } else {
                changed = false;
            }
            if (Math.abs(textSize - targetSize) < 0.001f) {
                this.scale = 1.0f;
            } else {
                // For textSize 12 and expandedTextSize 15, scale is 0.8.
                this.scale = textSize / this.expandedTextSize;
            }
            // Keep the scaled text within the available width
            float sizeRatio = this.collapsedTextSize / this.expandedTextSize;
            // Example: collapsedTextSize 14 and expandedTextSize 28 give a ratio of 0.5. With
            // collapsed width 300 and expanded width 100, 150 > 100, so the width becomes min(200,
            // 300) = 200. Had 150 not exceeded the expanded width, the collapsed width of 300
            // would be used.
            if (collapsedWidth * sizeRatio > availableWidth) {
                availableWidth = Math.min(availableWidth / sizeRatio, collapsedWidth);
            } else {
                availableWidth = collapsedWidth;
            }
        }
        // Only a positive width updates currentTextSize and clears dirty. At zero width, a size
        // change alone does not count as a change.
        if (availableWidth > 0.0f) {
            changed = this.currentTextSize != targetSize || this.dirty || changed;
            this.currentTextSize = targetSize;
            this.dirty = false;
        }
        // Rebuild the layout only when nothing is drawn yet or size/typeface changed
        if (this.textToDraw == null || changed) {
            TextPaint textPaint = this.textPaint;
            textPaint.setTextSize(this.currentTextSize);
            textPaint.setTypeface(this.currentTypeface);
            // Linear text is turned on whenever the text is drawn at a scale other than 1.
            textPaint.setLinearText(this.scale != 1.0f);
            CharSequence charSequence = this.text;
            WeakHashMap weakHashMap = EncodingMode.cache;
            // The view's layout direction (1 meaning right-to-left) picks which of the two
            // TextDirections heuristics decides isRtl for this text.
            this.isRtl = (this.view.getLayoutDirection() == 1 ? TextDirections.firstStrongRtl : TextDirections.firstStrongLtr).isRtl(charSequence, charSequence.length());
            CharSequence charSequence2 = this.text;
            // The width is truncated to int, and the builder is asked for one line ellipsized at
            // the end rather than wrapped text.
            LayoutBuilder builder = new LayoutBuilder(charSequence2, textPaint, (int) availableWidth);
            builder.ellipsize = TextUtils.TruncateAt.END;
            builder.isRtl = this.isRtl;
            builder.alignment = Layout.Alignment.ALIGN_NORMAL;
            builder.includePad = false;
            builder.maxLines = 1;
            builder.lineSpacingAdd = 0.0f;
            builder.lineSpacingMultiplier = 1.0f;
            builder.hyphenationFrequency = 1;
            StaticLayout layout = builder.build();
            this.textLayout = layout;
            this.textToDraw = layout.getText();
        }
    }

    /**
     * Returns 0 (fully transparent) for a null list, the color for stateIds when they are set, and
     * the list's default color otherwise.
     */
    public final int getCurrentColor(ColorStateList colorStateList) {
        if (colorStateList == null) {
            return 0;
        }
        int[] iArr = this.stateIds;
        return iArr != null ? colorStateList.getColorForState(iArr, 0) : colorStateList.getDefaultColor();
    }

    /**
     * Both rectangles need a positive width and height; a single empty rectangle makes boundsValid
     * false.
     */
    public final void updateBoundsValid() {
        Rect rect = this.expandedBounds;
        boolean expandedValid = rect.width() > 0 && rect.height() > 0;
        Rect rect2 = this.collapsedBounds;
        this.boundsValid = expandedValid && rect2.width() > 0 && rect2.height() > 0;
    }

    public final void recalculate() {
        View view = this.view;
        // Returns before the view is laid out, leaving all positions as they were.
        if (view.getHeight() <= 0 || view.getWidth() <= 0) {
            return;
        }
        // The current size is saved because the two layout passes below overwrite it. It is
        // restored before the fraction is applied.
        float oldTextSize = this.currentTextSize;
        calculateTextLayout(this.collapsedTextSize);
        CharSequence charSequence = this.textToDraw;
        TextPaint textPaint = this.textPaint;
        if (charSequence != null && this.textLayout != null) {
            // Ellipsizes to the collapsed layout's width. Its measured width drives the horizontal
            // placement of the collapsed end.
            this.ellipsizedText = TextUtils.ellipsize(charSequence, textPaint, this.textLayout.getWidth(), TextUtils.TruncateAt.END);
        }
        CharSequence charSequence2 = this.ellipsizedText;
        float expandedTextWidth = 0.0f;
        float collapsedTextWidth = charSequence2 != null ? textPaint.measureText(charSequence2, 0, charSequence2.length()) : 0.0f;
        int collapsedAbsoluteGravity = Gravity.getAbsoluteGravity(this.collapsedGravity, this.isRtl ? 1 : 0);
        // 112 masks the vertical gravity bits: 48 is TOP, 80 is BOTTOM, and anything else centers
        // the text's ascent-to-descent height. Example: centerY 50, ascent -18 and descent 6 give
        // 50 - 24/2 = 38.
        int absoluteGravity = collapsedAbsoluteGravity & 112;
        Rect rect = this.expandedBounds;
        if (absoluteGravity == 48) {
            this.collapsedTop = rect.top;
        } else if (absoluteGravity != 80) {
            this.collapsedTop = rect.centerY() - ((textPaint.descent() - textPaint.ascent()) / 2.0f);
        } else {
            this.collapsedTop = textPaint.ascent() + rect.bottom;
        }
        // 8388615 masks the horizontal bits after START and END are resolved for the text
        // direction: 1 centers, 5 aligns right, and anything else aligns left. Example: with left
        // 0, right 200 and a text width of 60, centering gives 100 - 30 = 70.
        int absoluteGravity2 = collapsedAbsoluteGravity & 8388615;
        if (absoluteGravity2 == 1) {
            this.collapsedLeft = rect.centerX() - (collapsedTextWidth / 2.0f);
        } else if (absoluteGravity2 != 5) {
            this.collapsedLeft = rect.left;
        } else {
            this.collapsedLeft = rect.right - collapsedTextWidth;
        }
        // A second pass at the expanded size. Its layout height and measured width place the
        // expanded end using collapsedBounds.
        calculateTextLayout(this.expandedTextSize);
        StaticLayout staticLayout = this.textLayout;
        float height = staticLayout != null ? staticLayout.getHeight() : 0.0f;
        CharSequence charSequence3 = this.textToDraw;
        if (charSequence3 != null) {
            expandedTextWidth = textPaint.measureText(charSequence3, 0, charSequence3.length());
        }
        StaticLayout staticLayout2 = this.textLayout;
        if (staticLayout2 != null) {
            staticLayout2.getLineLeft(0);
        }
        int expandedAbsoluteGravity = Gravity.getAbsoluteGravity(this.expandedGravity, this.isRtl ? 1 : 0);
        int absoluteGravity3 = expandedAbsoluteGravity & 112;
        Rect rect2 = this.collapsedBounds;
        if (absoluteGravity3 == 48) {
            this.expandedTop = rect2.top;
        } else if (absoluteGravity3 != 80) {
            this.expandedTop = rect2.centerY() - (height / 2.0f);
        } else {
            this.expandedTop = (rect2.bottom - height) + textPaint.descent();
        }
        int absoluteGravity4 = expandedAbsoluteGravity & 8388615;
        if (absoluteGravity4 == 1) {
            this.expandedLeft = rect2.centerX() - (expandedTextWidth / 2.0f);
        } else if (absoluteGravity4 != 5) {
            this.expandedLeft = rect2.left;
        } else {
            this.expandedLeft = rect2.right - expandedTextWidth;
        }
        // Any cached expanded bitmap is recycled and dropped so its memory is released.
        Bitmap bitmap = this.expandedBitmap;
        if (bitmap != null) {
            bitmap.recycle();
            this.expandedBitmap = null;
        }
        // Restores the size saved before the two passes, rebuilding the layout for it, before the
        // fraction is applied.
        setCurrentTextSize(oldTextSize);
        float fraction = this.expandedFraction;
        boolean hasLetterSpacing = false;
        RectF rectF = this.currentBounds;
        // From here, the same interpolation as setExpansionFraction runs, even when
        // expandedFraction has not changed.
        rectF.left = interpolate(rect2.left, rect.left, fraction, this.positionInterpolator);
        rectF.top = interpolate(this.expandedTop, this.collapsedTop, fraction, this.positionInterpolator);
        rectF.right = interpolate(rect2.right, rect.right, fraction, this.positionInterpolator);
        rectF.bottom = interpolate(rect2.bottom, rect.bottom, fraction, this.positionInterpolator);
        this.currentLeft = interpolate(this.expandedLeft, this.collapsedLeft, fraction, this.positionInterpolator);
        this.currentTop = interpolate(this.expandedTop, this.collapsedTop, fraction, this.positionInterpolator);
        setCurrentTextSize(interpolate(this.expandedTextSize, this.collapsedTextSize, fraction, this.textSizeInterpolator));
        CurveInterpolator fadeInterpolator = AnimationMath.defaultInterpolator;
        interpolate(0.0f, 1.0f, 1.0f - fraction, fadeInterpolator);
        WeakHashMap weakHashMap = EncodingMode.cache;
        view.postInvalidateOnAnimation();
        interpolate(1.0f, 0.0f, fraction, fadeInterpolator);
        view.postInvalidateOnAnimation();
        // Colors are compared by reference, so the same list object skips blending. Fraction 0
        // gives the expanded color and 1 gives the collapsed one.
        if (this.collapsedTextColor != this.expandedTextColor) {
            textPaint.setColor(blendColors(fraction, getCurrentColor(this.expandedTextColor), getCurrentColor(this.collapsedTextColor)));
        } else {
            textPaint.setColor(getCurrentColor(this.collapsedTextColor));
        }
        float spacing = this.letterSpacing;
        if (spacing != 0.0f) {
            hasLetterSpacing = true;
        }
        // Nonzero spacing is interpolated from 0 through the fade curve at the current fraction;
        // zero spacing is set directly.
        if (hasLetterSpacing) {
            textPaint.setLetterSpacing(interpolate(0.0f, spacing, fraction, fadeInterpolator));
        } else {
            textPaint.setLetterSpacing(spacing);
        }
        // The shadow grows from none: radius and offsets are interpolated from 0, and its color is
        // blended by the fraction from transparent 0 toward shadowColor.
        textPaint.setShadowLayer(AnimationMath.lerp(0.0f, this.shadowRadius, fraction), AnimationMath.lerp(0.0f, this.shadowDx, fraction), AnimationMath.lerp(0.0f, this.shadowDy, fraction), blendColors(fraction, 0, getCurrentColor(this.shadowColor)));
        view.postInvalidateOnAnimation();
    }

    public final void setCollapsedTextColor(ColorStateList colorStateList) {
        // Compares by reference, so only a different list object triggers recalculate.
        if (this.collapsedTextColor != colorStateList) {
            this.collapsedTextColor = colorStateList;
            recalculate();
        }
    }

    public final void setExpansionFraction(float fraction) {
        // Clamps the input, so -0.3 becomes 0 and 1.7 becomes 1.
        if (fraction < 0.0f) {
            fraction = 0.0f;
        } else if (fraction > 1.0f) {
            fraction = 1.0f;
        }
        // An unchanged fraction returns without doing any work. After a change, the end positions
        // from the last recalculate are reused, not recomputed.
        if (fraction != this.expandedFraction) {
            this.expandedFraction = fraction;
            RectF rectF = this.currentBounds;
            Rect rect = this.collapsedBounds;
            rectF.left = interpolate(rect.left, this.expandedBounds.left, fraction, this.positionInterpolator);
            rectF.top = interpolate(this.expandedTop, this.collapsedTop, fraction, this.positionInterpolator);
            Rect rect2 = this.expandedBounds;
            rectF.right = interpolate(rect.right, rect2.right, fraction, this.positionInterpolator);
            rectF.bottom = interpolate(rect.bottom, rect2.bottom, fraction, this.positionInterpolator);
            this.currentLeft = interpolate(this.expandedLeft, this.collapsedLeft, fraction, this.positionInterpolator);
            this.currentTop = interpolate(this.expandedTop, this.collapsedTop, fraction, this.positionInterpolator);
            // Changing the size goes through calculateTextLayout, which rebuilds the layout only
            // when the size or typeface actually changes.
            setCurrentTextSize(interpolate(this.expandedTextSize, this.collapsedTextSize, fraction, this.textSizeInterpolator));
            CurveInterpolator fadeInterpolator = AnimationMath.defaultInterpolator;
            interpolate(0.0f, 1.0f, 1.0f - fraction, fadeInterpolator);
            WeakHashMap weakHashMap = EncodingMode.cache;
            View view = this.view;
            view.postInvalidateOnAnimation();
            interpolate(1.0f, 0.0f, fraction, fadeInterpolator);
            view.postInvalidateOnAnimation();
            boolean hasLetterSpacing = false;
            if (this.collapsedTextColor != this.expandedTextColor) {
                TextPaint textPaint = this.textPaint;
                textPaint.setColor(blendColors(fraction, getCurrentColor(this.expandedTextColor), getCurrentColor(this.collapsedTextColor)));
            } else {
                this.textPaint.setColor(getCurrentColor(this.collapsedTextColor));
            }
            float spacing = this.letterSpacing;
            if (spacing != 0.0f) {
                hasLetterSpacing = true;
            }
            if (hasLetterSpacing) {
                this.textPaint.setLetterSpacing(interpolate(0.0f, spacing, fraction, fadeInterpolator));
            } else {
                this.textPaint.setLetterSpacing(spacing);
            }
            this.textPaint.setShadowLayer(AnimationMath.lerp(0.0f, this.shadowRadius, fraction), AnimationMath.lerp(0.0f, this.shadowDx, fraction), AnimationMath.lerp(0.0f, this.shadowDy, fraction), blendColors(fraction, 0, getCurrentColor(this.shadowColor)));
            view.postInvalidateOnAnimation();
        }
    }

    /**
     * Lays the text out for the given size and requests a redraw. It does not move the text,
     * because currentLeft and currentTop stay as they were.
     */
    public final void setCurrentTextSize(float textSize) {
        calculateTextLayout(textSize);
        WeakHashMap weakHashMap = EncodingMode.cache;
        this.view.postInvalidateOnAnimation();
    }
}
