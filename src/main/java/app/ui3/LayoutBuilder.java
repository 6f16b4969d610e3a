/*
 * Holds a StaticLayout's settings as public fields that callers set after construction; build
 * passes them to StaticLayout.Builder in one chain. The defaults give a plain layout: normal
 * alignment, padding included, no line limit, a spacing multiplier of 1 and no added spacing.
 */
package app.ui3;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

/** Builds a StaticLayout from the fields set on it (library internal). */
public final class LayoutBuilder {
    public final CharSequence text;
    public final TextPaint paint;
    public final int width;
    public TextUtils.TruncateAt ellipsize;
    public boolean isRtl;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    public boolean includePad = true;
    public int maxLines = Integer.MAX_VALUE;
    public float lineSpacingAdd;
    public float lineSpacingMultiplier = 1.0f;
    public int hyphenationFrequency;

    public LayoutBuilder(CharSequence text, TextPaint paint, int width) {
        this.text = text;
        this.paint = paint;
        this.width = width;
    }

    public StaticLayout build() {
        // A null text becomes empty and a negative width becomes 0, because StaticLayout.Builder
        // rejects negative widths.
        CharSequence source = text == null ? "" : text;
        int available = Math.max(0, width);
        if (maxLines == 1) {
            // Only with maxLines 1 is the text cut to the available pixels beforehand. Multi-line
            // text relies on setEllipsize together with setMaxLines.
            source = TextUtils.ellipsize(source, paint, available, ellipsize);
        }
        // isRtl picks a fixed direction rather than detecting one from the text.
        return StaticLayout.Builder.obtain(source, 0, source.length(), paint, available)
                .setAlignment(alignment)
                .setTextDirection(isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR)
                .setIncludePad(includePad)
                .setEllipsize(ellipsize)
                .setMaxLines(maxLines)
                .setLineSpacing(lineSpacingAdd, lineSpacingMultiplier)
                .setHyphenationFrequency(hyphenationFrequency)
                .build();
    }
}
