package app.menu;

import androidx.core.internal.view.SupportMenu;

/** Support menu (library internal). */
public abstract class MenuBuilder implements SupportMenu {
}
