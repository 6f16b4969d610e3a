package app.collection;

/** Map of long keys (library internal). */
public final class LongIndexMap extends androidx.collection.LongSparseArray {
}
