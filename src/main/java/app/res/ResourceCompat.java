package app.res;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Colour lookup (ContextCompat). */
public final class ResourceCompat {
    private ResourceCompat() {
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
