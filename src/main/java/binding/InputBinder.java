/*
 * Picks the keyboard of a preference's text field from the kind given at construction, each time
 * the dialog binds the EditText.
 */
package binding;

import android.text.InputType;
import android.widget.EditText;

import androidx.preference.EditTextPreference;

/** Sets the input type of a settings field's EditText: kind 10 takes text, other kinds signed decimal numbers. */
public final class InputBinder implements EditTextPreference.OnBindEditTextListener {
    public final int kind;

    public InputBinder(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onBindEditText(EditText editText) {
        // Any kind but 10, for example 3, allows digits, a decimal point and a sign.
        editText.setInputType(kind == 10 ? InputType.TYPE_CLASS_TEXT
                : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }
}
