/*
 * Keeps the drag helper in a public, mutable field that outside code reads or replaces directly.
 */
package behavior;

import androidx.customview.widget.ViewDragHelper;

/**
 * Swipe-to-dismiss behavior holding its drag helper (library internal): Material's
 * SwipeDismissBehavior keeps that helper in a field that is not public.
 */
public class SwipeDismissBehavior {
    public ViewDragHelper viewDragHelper;
}
