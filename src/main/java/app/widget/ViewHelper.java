/*
 * The view must be a TextView, because both methods cast it. The check trims surrounding
 * whitespace before matching Patterns.EMAIL_ADDRESS, so text padded with spaces is judged by its
 * inner part.
 */
package app.widget;

import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

/** Checks the registration form's email field (kind 18). */
public final class ViewHelper {
    public final View view;
    public final int kind;

    public ViewHelper(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    /** True when the field holds an email address. */
    public boolean isValid(Boolean agreed) {
        // Empty text does not match, so an empty field counts as invalid.
        return Patterns.EMAIL_ADDRESS.matcher(((TextView) view).getText().toString().trim()).matches();
    }

    /** Marks the field when its text is not an email address. */
    public void update(Boolean agreed) {
        ((TextView) view).setError(isValid(agreed) ? null : "Invalid email");
    }
}
