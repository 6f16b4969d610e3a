/*
 * Holds mutable fields only; cursor may be null, and nothing here requeries or closes it.
 */
package app.search;

import android.database.Cursor;

/** State of a cursor-backed suggestions list (AppCompat's CursorAdapter fields). */
public class CursorHolder implements CursorFilterClient {
    public boolean autoRequery;
    public Cursor cursor;
    public boolean current;
}
