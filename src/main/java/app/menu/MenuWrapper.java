/*
 * Adapts a MenuBuilder to the framework Menu type through appcompat's MenuWrapperICS, passing the
 * context along.
 */
package app.menu;

import android.content.Context;

import androidx.appcompat.view.menu.MenuWrapperICS;

/** Framework Menu over a support menu (library internal). */
public final class MenuWrapper extends MenuWrapperICS {
    public MenuWrapper(Context context, MenuBuilder menu) {
        super(context, menu);
    }
}
