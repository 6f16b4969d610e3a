/*
 * Wraps a framework text-direction heuristic so callers can ask whether the start of a text reads
 * right to left. Two shared instances cover the first-strong rules.
 */
package bidi;

import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;

/** First-strong text direction checks (library internal), over the framework heuristics. */
public final class TextDirections {
    public static final TextDirections firstStrongRtl = new TextDirections(TextDirectionHeuristics.FIRSTSTRONG_RTL);
    public static final TextDirections firstStrongLtr = new TextDirections(TextDirectionHeuristics.FIRSTSTRONG_LTR);

    public final TextDirectionHeuristic heuristic;

    public TextDirections(TextDirectionHeuristic heuristic) {
        this.heuristic = heuristic;
    }

    /**
     * Only the first count characters are examined, and count must not exceed the text length.
     * With no strong character, as in "123", firstStrongRtl answers true and firstStrongLtr false.
     */
    public boolean isRtl(CharSequence text, int count) {
        return heuristic.isRtl(text, 0, count);
    }
}
