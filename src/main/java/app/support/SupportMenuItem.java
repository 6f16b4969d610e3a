package app.support;

/** Support menu item (library internal). */
public interface SupportMenuItem extends androidx.core.internal.view.SupportMenuItem {
}
