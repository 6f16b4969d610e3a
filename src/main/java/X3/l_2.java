package X3;

import android.view.View;

/** View-binding lookup (ViewBindings.findChildViewById): the view with id below root, or null. */
public final class l_2 {
    private l_2() {
    }

    public static View a(View root, int id) {
        return root.findViewById(id);
    }
}
