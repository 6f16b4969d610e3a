package app.collection;

/** Array map (library internal). */
public final class ObjectMap extends androidx.collection.ArrayMap {
}
