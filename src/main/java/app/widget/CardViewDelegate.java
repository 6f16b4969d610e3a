/*
 * Subclasses supply setShadowPadding. background and cardView are untyped public fields that this
 * class never sets.
 */
package app.widget;

/** Library internal of CompatFactory's other roles; declares only what CompatFactory uses. */
public abstract class CardViewDelegate {
    public Object background;
    public Object cardView;

    public abstract void setShadowPadding(int left, int top, int right, int bottom);
}
