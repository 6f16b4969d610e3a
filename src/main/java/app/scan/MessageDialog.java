/*
 * Shows one message with a single OK button. The text and clickListener fields are read only in
 * onCreate, so they must be set before the dialog is first shown to have any effect.
 */
package app.scan;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.ui2.ClickDispatcher;

import com.melsatro.app.R;

/**
 * Displays a dialog with a message and a single button.
 */
public final class MessageDialog extends Dialog {

    public String text;

    public View.OnClickListener clickListener;

    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, which throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        TextView textView = (TextView) findViewById(R.id.tv_message);
        Button button = (Button) findViewById(R.id.btn_ok);
        // When text was never set it is null, and the message view shows nothing.
        textView.setText(this.text);
        View.OnClickListener onClickListener = this.clickListener;
        // Without a caller-supplied listener, the button gets a ClickDispatcher bound to this
        // dialog with code 1.
        if (onClickListener != null) {
            button.setOnClickListener(onClickListener);
        } else {
            button.setOnClickListener(new ClickDispatcher(this, 1));
        }
    }
}
