/*
 * Keeps CursorHolder's single current cursor and closes the one it replaces. getSuggestions never
 * supplies a cursor here.
 */
package app.widget;

import android.database.Cursor;
import android.view.View;

import app.search.CursorHolder;

/** Search suggestions list (AppCompat's SuggestionsAdapter) of a search view and its searchable. */
public class SuggestionsAdapter extends CursorHolder {
    public View searchView;
    public Object searchable;

    /** Suggestions for query; none without a provider. */
    public Cursor getSuggestions(Object searchable, String query) {
        return null;
    }

    public CharSequence convertToString(Cursor cursor) {
        // A null cursor gives an empty string instead of throwing.
        return cursor == null ? "" : cursor.toString();
    }

    public void changeCursor(Cursor newCursor) {
        // Setting the same cursor again leaves it open, and a null newCursor closes the old one
        // and clears the field.
        if (cursor != null && cursor != newCursor) {
            cursor.close();
        }
        cursor = newCursor;
    }
}
