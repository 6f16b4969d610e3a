package app.views;

import android.view.View;

/** View-binding lookup (ViewBindings.findChildViewById): the view with id below root, or null. */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View findChild(View root, int id) {
        return root.findViewById(id);
    }
}
