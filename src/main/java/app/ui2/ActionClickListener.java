/*
 * Thin wrapper that builds one ItemClickListener from its arguments and forwards every click to
 * it.
 */
package app.ui2;

import android.view.View;

import app.widget.ViewHelper;

/**
 * The registration form's submit button: ItemClickListener's mode 1 (email, terms and network
 * checks, then PairedTask 10 sends the form).
 */
public final class ActionClickListener implements View.OnClickListener {
    private final ItemClickListener listener;

    public ActionClickListener(int mode, RegistrationFragment fragment, ViewHelper helper) {
        // The listener is created once, here, so any state it keeps lasts across clicks.
        this.listener = new ItemClickListener(mode, fragment, helper);
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
    }
}
