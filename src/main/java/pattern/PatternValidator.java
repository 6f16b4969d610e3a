package pattern;

import android.text.InputType;
import android.widget.EditText;

import androidx.preference.EditTextPreference;

/** Sets the input type of a settings field's EditText: kinds 10 and 11 take text, other kinds signed decimal numbers. */
public final class PatternValidator implements EditTextPreference.OnBindEditTextListener {
    public final int kind;

    public PatternValidator(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onBindEditText(EditText editText) {
        editText.setInputType(kind == 10 || kind == 11 ? InputType.TYPE_CLASS_TEXT
                : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }
}
