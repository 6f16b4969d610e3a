/*
 * Carries one flag, fixed at construction, telling whether state is saved automatically.
 */
package lifecycle;

import androidx.lifecycle.ViewModel;

/**
 * The fragment manager's view model (library internal; the library's own class is not public).
 * Declares only what CompatFactory uses.
 */
public final class FragmentManagerViewModel extends ViewModel {
    /**
     * This is final, so a changed setting needs a new instance.
     */
    public final boolean stateAutomaticallySaved;

    public FragmentManagerViewModel(boolean stateAutomaticallySaved) {
        this.stateAutomaticallySaved = stateAutomaticallySaved;
    }
}
