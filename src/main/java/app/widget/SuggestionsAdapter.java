package app.widget;

import android.database.Cursor;
import android.view.View;

import app.search.CursorHolder;

/** Search suggestions list (AppCompat's SuggestionsAdapter): anchor view K, searchable L. */
public class SuggestionsAdapter extends CursorHolder {
    public View K;
    public Object L;

    /** Suggestions for query; none without a provider. */
    public Cursor g(Object searchable, String query) {
        return null;
    }

    public CharSequence convertToString(Cursor cursor) {
        return cursor == null ? "" : cursor.toString();
    }

    public void changeCursor(Cursor newCursor) {
        if (cursor != null && cursor != newCursor) {
            cursor.close();
        }
        cursor = newCursor;
    }
}
