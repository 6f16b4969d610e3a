/*
 * Binds one hub fragment and one mode at construction, and onClick only dispatches on mode. New
 * screens go through RegistrationHubFragment.showFragment, which puts them on the back stack, so
 * back returns to the hub.
 */
package app.ui2;

import android.view.View;

/**
 * The hub's buttons (RegistrationHubFragment). Mode 0 opens the registration form, mode 1 continues
 * to the camera, and any other mode opens the licence code screen.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final RegistrationHubFragment host;
    public final int mode;

    public NavigationClickListener(RegistrationHubFragment host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                RegistrationHubFragment.showFragment(host, new RegistrationFragment());
                return;
            case 1:
                // Reuses the host's back handling. That opens the camera only when
                // fromManageScreen is false; otherwise it just finishes the activity.
                host.handleBackPressed();
                return;
            default:
                RegistrationHubFragment.showFragment(host, new SelectionFragment());
        }
    }
}
