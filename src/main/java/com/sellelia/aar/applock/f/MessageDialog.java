/*
 * A two-button dialog built from a fixed layout. Clicks on the left and right buttons go to the
 * public listener field, which the caller must set for the buttons to have any effect. The text
 * setters take string resource ids.
 */
package com.sellelia.aar.applock.f;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellelia.aar.applock.R;

/**
 * Simple message dialog with a message, a left button and a right button.
 */
public final class MessageDialog extends Dialog implements View.OnClickListener {

    public ButtonListener listener;

    protected View dialogLayout;
    protected View closeButton;
    protected TextView messageView;
    protected TextView rightButton;
    protected TextView leftButton = null;

    /**
     * leftButton and rightButton are used right after lookup, so the layout must contain btn_left
     * and btn_right, or construction throws NullPointerException.
     */
    private MessageDialog(Context ctx, int layout) {
        super(ctx, R.style.dialog);
        setContentView(layout);
        this.dialogLayout = findViewById(R.id.dialog_layout);
        this.messageView = (TextView) findViewById(R.id.dialog_message);
        this.rightButton = (TextView) findViewById(R.id.btn_right);
        this.leftButton = (TextView) findViewById(R.id.btn_left);
        this.closeButton = findViewById(R.id.btn_close);
        setCancelable(true);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public MessageDialog(Context ctx) {
        this(ctx, R.layout.applock_custom_dialog);
    }

    @Override
    protected final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    /**
     * The setters do nothing when the view was not found. They must be given resource ids, not raw
     * text.
     */
    public final void setMessage(int msg) {
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    public final void setRightText(int text) {
        if (rightButton != null) {
            rightButton.setText(text);
        }
    }

    public final void setLeftText(int text) {
        if (leftButton != null) {
            leftButton.setText(text);
        }
    }

    /**
     * Routes each click by view id. With no listener set, a click does nothing. Neither branch
     * dismisses the dialog, so the listener has to do it.
     */
    @Override
    public final void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_left) {
            if (listener != null) {
                listener.onLeftClick(this);
                return;
            }
        } else if (id == R.id.btn_right) {
            if (listener != null) {
                listener.onRightClick(this);
            }
        }
    }


    public interface ButtonListener {
        void onLeftClick(MessageDialog dialog);

        void onRightClick(MessageDialog dialog);
    }
}
