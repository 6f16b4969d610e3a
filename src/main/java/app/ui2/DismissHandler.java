/*
 * Dismiss listener that ends a registration attempt: any dismissal, however it is triggered, wipes
 * the owner's form and consent state before leaving the form.
 */
package app.ui2;

import androidx.fragment.app.FragmentTransaction;
import android.content.DialogInterface;

import com.melsatro.app.R;

public final class DismissHandler implements DialogInterface.OnDismissListener {

    public final RegistrationFragment owner;

    public DismissHandler(RegistrationFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Clears the form and the agreed flag, then puts RegistrationHubFragment into the R.id.nav
        // container.
        owner.nameField.setText("");
        owner.organizationField.setText("");
        owner.emailField.setText("");
        owner.termsCheckBox.setChecked(false);
        // Setting agreed after the checkbox change means it ends up false, whatever listeners on
        // the box did to it.
        owner.agreed = false;

        RegistrationHubFragment newFragment = new RegistrationHubFragment();
        androidx.fragment.app.FragmentManager fm = owner.getParentFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.nav, newFragment);
        // commit is asynchronous, so the swap takes effect after onDismiss returns.
        transaction.commit();
    }
}
