package app.device;

/** Task object held by a TaskEntry and used as a KeyHolder key (library internal). */
public final class ScreenTask {
}
