package app.ui2;

/** The licencing hub (RegistrationHubFragment) as the licence screen opens it on back. */
public class NextStepFragment extends RegistrationHubFragment {
}
