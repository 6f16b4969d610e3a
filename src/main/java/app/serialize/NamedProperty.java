package app.serialize;

/** Serialized property name (library internal). */
public interface NamedProperty {
}
