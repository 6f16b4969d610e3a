package app.ui2;

/** The licencing hub (RegistrationFragment3) as the licence screen opens it on back. */
public class NextStepFragment extends RegistrationFragment3 {
}
