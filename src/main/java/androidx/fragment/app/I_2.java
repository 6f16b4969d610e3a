package androidx.fragment.app;

import androidx.lifecycle.ViewModel;

/** Library internal of CompatFactory's other roles; declares only what CompatFactory uses. */
public final class I_2 extends ViewModel {
    public final boolean stateAutomaticallySaved;

    public I_2(boolean stateAutomaticallySaved) {
        this.stateAutomaticallySaved = stateAutomaticallySaved;
    }
}
