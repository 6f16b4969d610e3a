package ui;

/**
 * Host of the IMU list (IMUViewerActivity); ItemAdapter keeps it for row clicks. Rows carry no
 * action, so it declares no methods.
 */
public interface OnListFragmentInteractionListener {
}
