/*
 * Forwards every checked-state change to a ViewHelper callback, sending the host fragment's agreed
 * flag.
 */
package app.ui2;

import android.widget.CompoundButton;

import app.widget.ViewHelper;

public final class CheckedChangeAdapter implements CompoundButton.OnCheckedChangeListener {
    public final RegistrationFragment host;
    public final ViewHelper callback;

    public CheckedChangeAdapter(RegistrationFragment host, ViewHelper callback) {
        super();

        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // isChecked is ignored; the callback gets whatever host.agreed holds when the event fires.
        callback.update(host.agreed);
    }
}
