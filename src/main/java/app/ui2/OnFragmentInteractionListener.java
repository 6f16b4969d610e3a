package app.ui2;

/** Marker for activities that host CameraSettingsFragment. */
public interface OnFragmentInteractionListener {
}
