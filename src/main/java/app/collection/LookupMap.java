package app.collection;

/** Array-backed map (library internal). */
public final class LookupMap extends androidx.collection.SimpleArrayMap {
}
