package app.serial;

/** Label of a serialized field (library internal). */
public interface Label {
}
