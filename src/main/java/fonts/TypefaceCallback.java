package fonts;

/** Callback of an asynchronously loaded typeface (library internal). */
public interface TypefaceCallback {
}
