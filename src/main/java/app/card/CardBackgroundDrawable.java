/*
 * Abstract Drawable that exposes padding, corner radius and the two padding flags as mutable
 * fields; subclasses recompute their shape in updateBounds.
 */
package app.card;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Library internal of CompatFactory's other roles; declares only what CompatFactory uses. */
public abstract class CardBackgroundDrawable extends Drawable {
    public float padding;
    public float cornerRadius;
    public boolean useCompatPadding;
    public boolean preventCornerOverlap;

    public abstract void updateBounds(Rect bounds);
}
