/*
 * Adapts a SupportMenuItem to the framework MenuItem type by handing it, together with the
 * context, straight to the appcompat wrapper.
 */
package app.menu;

import android.content.Context;

import androidx.appcompat.view.menu.MenuItemWrapperICS;

import app.support.SupportMenuItem;

/** Framework MenuItem over a support menu item (library internal). */
public final class MenuItemWrapper extends MenuItemWrapperICS {
    public MenuItemWrapper(Context context, SupportMenuItem item) {
        super(context, item);
    }
}
