package app.ui2;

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
        owner.agreed = false;

        RegistrationHubFragment newFragment = new RegistrationHubFragment();
        androidx.fragment.app.FragmentManager fm = owner.getParentFragmentManager();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fm);
        transaction.k(R.id.nav, newFragment);
        transaction.e(false);
    }
}
