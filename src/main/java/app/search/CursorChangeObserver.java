/*
 * ContentObserver that, on a content change, requeries a CursorHolder's cursor if that holder has
 * autoRequery set. The Handler created here binds to the constructing thread's Looper, so onChange
 * is delivered there.
 */
package app.search;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

public final class CursorChangeObserver extends ContentObserver {
    public final CursorHolder holder;
    
    public CursorChangeObserver(CursorHolder holder) {
        super(new Handler());
        this.holder = holder;
    }
    
    /**
     * Also reacts to changes caused through this observer itself.
     */
    public final boolean deliverSelfNotifications() {
        return true;
    }
    
    public final void onChange(boolean selfChange) {
        CursorHolder holder = this.holder;
        if (holder.autoRequery) {
            Cursor cursor = holder.cursor;
            if (cursor != null && !cursor.isClosed()) {
                // Stores requery()'s boolean result in holder.current; a missing or closed cursor
                // is skipped.
                holder.current = holder.cursor.requery();
            }
        }
    }
}
