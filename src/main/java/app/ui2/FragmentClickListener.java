/*
 * Every click, whatever the mode, opens the fixed site address from the registration fragment with
 * an ACTION_VIEW intent and lets the system choose the app.
 */
package app.ui2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** The registration form's link: opens the vendor's site, where the terms are. */
public final class FragmentClickListener implements View.OnClickListener {
    public final int mode;
    public final RegistrationFragment fragment;

    public FragmentClickListener(int mode, RegistrationFragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // startActivity throws ActivityNotFoundException when no installed app handles the view
        // intent.
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example")));
    }
}
