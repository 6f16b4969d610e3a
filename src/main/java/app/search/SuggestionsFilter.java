/*
 * Filter that runs search suggestion queries for the adapter it holds. performFiltering runs on
 * the Filter's worker thread, queries only while the adapter's search view and window are visible,
 * and returns the cursor with its row count. publishResults runs on the UI thread and hands a new
 * cursor to the adapter. convertResultToString delegates to the adapter.
 */
package app.search;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import app.widget.SuggestionsAdapter;

public final class SuggestionsFilter extends Filter {
    /**
     * Cast to SuggestionsAdapter in all three methods and to CursorHolder in publishResults, so it
     * must be both.
     */
    public CursorFilterClient adapter;
    
    public final CharSequence convertResultToString(Object obj) {
        return ((SuggestionsAdapter) adapter).convertToString((Cursor) obj);
    }
    
    public final FilterResults performFiltering(CharSequence charSequence) {
        SuggestionsAdapter adapter = (SuggestionsAdapter) this.adapter;
        String value;
        // A null constraint is queried as an empty string.
        if (charSequence == null) {
            value = "";
        }
        else {
            // Dereferences the adapter, so a null adapter fails here.
            adapter.getClass();
            value = charSequence.toString();
        }
        View anchorView = adapter.searchView;
        Cursor cursor = null;
        // Query only while the anchor view and its window are both visible.
        if (anchorView.getVisibility() == View.VISIBLE && anchorView.getWindowVisibility() == View.VISIBLE) {
            try {
                Cursor result = adapter.getSuggestions(adapter.searchable, value);
                if (result != null) {
                    // Counting here makes the cursor load its rows on the worker thread instead of
                    // the UI thread.
                    result.getCount();
                }
                cursor = result;
            }
            catch (RuntimeException re) {
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", re);
            }
        }
        FilterResults results = new FilterResults();
        // A null cursor becomes an empty result with count 0 and no values.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        }
        else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }
    
    public final void publishResults(CharSequence charSequence, FilterResults results) {
        CursorFilterClient client = this.adapter;
        Cursor cursor = ((CursorHolder) client).cursor;
        Object newCursor = results.values;
        // Null results keep the current cursor, and the same cursor is never handed over again.
        if (newCursor != null && newCursor != cursor) {
            ((SuggestionsAdapter) client).changeCursor((Cursor) newCursor);
        }
    }
}
