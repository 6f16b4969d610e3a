/*
 * Holds one CheckedChangeAdapter built from the same host and ViewHelper, and passes every check
 * change to it unchanged. All of its behaviour is therefore CheckedChangeAdapter's.
 */
package app.ui2;

import android.widget.CompoundButton;

import app.widget.ViewHelper;

/** The registration form's terms checkbox: the same listener as CheckedChangeAdapter. */
public final class TermsCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final CheckedChangeAdapter adapter;

    public TermsCheckListener(RegistrationFragment host, ViewHelper callback) {
        this.adapter = new CheckedChangeAdapter(host, callback);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        adapter.onCheckedChanged(button, isChecked);
    }
}
