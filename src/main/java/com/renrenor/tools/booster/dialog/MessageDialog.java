/*
 * Dialog whose title, message and buttons come from custom_dialog and are looked up once in the
 * constructor. Callers set the title and attach click listeners. Attaching a listener also sets
 * that button's fixed text from a resource id, so callers cannot choose the label.
 */
package com.renrenor.tools.booster.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrenor.tools.booster.R;

public final class MessageDialog extends Dialog {

    protected View layout;
    protected TextView titleView;
    protected TextView messageView;
    protected TextView rightButton;
    protected TextView leftButton;
    protected View closeButton;

    public MessageDialog(Context context) {
        super(context, R.style.dialog);
        this.leftButton = null;
        setContentView(R.layout.custom_dialog);
        this.layout = findViewById(R.id.dialog_layout);
        this.titleView = (TextView) findViewById(R.id.dialog_title);
        this.messageView = (TextView) findViewById(R.id.dialog_message);
        this.rightButton = (TextView) findViewById(R.id.btn_right);
        this.leftButton = (TextView) findViewById(R.id.btn_left);
        this.closeButton = findViewById(R.id.btn_close);
        // Cancelable, so the back key dismisses the dialog without calling either button listener.
        setCancelable(true);
    }

    protected final void finalize() throws Throwable {
        super.finalize();
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void setDefaultMessage() {
        this.messageView.setText(-2058138352);
    }

    public final void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }

    /**
     * Only this overload checks titleView for null; the CharSequence overload calls it directly.
     */
    public final void setTitle(int titleStringId) {
        if (this.titleView != null) {
            this.titleView.setText(titleStringId);
        }
    }

    public final void setRightButtonListener(View.OnClickListener listener) {
        // The label is overwritten on every call, replacing any text set beforehand.
        this.rightButton.setText(-1247264358);
        this.rightButton.setOnClickListener(listener);
    }

    public final void setLeftButtonListener(View.OnClickListener listener) {
        this.leftButton.setText(-1458380676);
        this.leftButton.setOnClickListener(listener);
    }
}
