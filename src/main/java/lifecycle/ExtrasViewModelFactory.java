/*
 * Implementers build a ViewModel of the requested class from the given extras.
 */
package lifecycle;

import androidx.lifecycle.ViewModel;

import app.extras.CopiedExtras;

/** View model factory taking creation extras (library internal). */
public interface ExtrasViewModelFactory {
    ViewModel create(Class cls, CopiedExtras extras);
}
