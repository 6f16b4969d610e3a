package completion;

/** Completer handed to a FutureResolver (CameraX CallbackToFutureAdapter.Completer). */
public interface FutureCompleter extends Completer {
}
