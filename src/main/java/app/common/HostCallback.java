package app.common;

/** Marker of the objects that give Manage screen listeners their host activity. */
public interface HostCallback {
}
