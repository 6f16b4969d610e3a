package app.search;

/** Marker for the owner of a SuggestionsFilter (AppCompat's CursorFilter client). */
public interface CursorFilterClient {
}
