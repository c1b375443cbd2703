/*
 * Shows a confirmation dialog with a message, a description and two buttons; the right one reports
 * onConfirm and the left one reports onCancel through a listener. The constructor attaches no
 * handlers, so setListener is what wires the clicks, the show and the dismiss. When timerEnabled
 * is set before the dialog is shown, the right button stays unclickable for three seconds behind a
 * countdown label, then becomes clickable again.
 */
package com.ui.widget.cleandialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritec.cache.R;

import java.util.Locale;

public final class CleanConfirmDialog extends Dialog implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener, View.OnClickListener {
    private TextView contentText;
    private TextView descText;
    private TextView leftButtonText;
    LinearLayout rightButtonLayout;
    private TextView rightButtonText;
    private Context context;
    private ConfirmDialogListener listener;
    TextView rightTimerText;
    private CountDownTimer countDownTimer;
    private long timerDurationMs;
    private long timerIntervalMs;
    /**
     * Read in onShow, so it must be set before show(); the timer also depends on setListener
     * having registered the show listener.
     */
    public boolean timerEnabled;

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();

        void onDismissed();
    }

    public CleanConfirmDialog(Context context, String contentText, String descText, String leftButtonText,
                              String rightButtonText) {
        super(context, R.style.dialog);

        setContentView(R.layout.app_clean_confirm_dialog);
        this.context = context;
        this.contentText = (TextView) findViewById(R.id.app_clean_confirm_dialog_content_text);
        this.descText = (TextView) findViewById(R.id.app_clean_confirm_dialog_desc);
        this.leftButtonText = (TextView) findViewById(R.id.app_clean_confirm_dialog_left_btn_text);
        this.rightButtonLayout = (LinearLayout) findViewById(R.id.app_clean_confirm_dialog_right_btn_layout);
        this.rightButtonText = (TextView) findViewById(R.id.app_clean_confirm_dialog_right_btn_text);
        this.rightTimerText = (TextView) findViewById(R.id.app_clean_confirm_dialog_right_timer);
        this.contentText.setText(contentText);
        this.descText.setText(descText);
        this.leftButtonText.setText(leftButtonText);
        this.rightButtonText.setText(rightButtonText);
    }

    public final void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        this.leftButtonText.setOnClickListener(this);
        this.rightButtonLayout.setOnClickListener(this);
        this.setOnDismissListener(this);
        this.setOnShowListener(this);
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();

        // One handler serves both buttons, so the view id selects the callback; clicks from other
        // views are ignored.
        if (viewId == R.id.app_clean_confirm_dialog_right_btn_layout) {
            if (this.listener != null) {
                this.listener.onConfirm();
            }

        } else {
            if (viewId == R.id.app_clean_confirm_dialog_left_btn_text) {
                if (this.listener != null) {
                    this.listener.onCancel();
                }

            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // disable 'ok' button for a timeout
        if (timerEnabled) {
            // A 3000 ms countdown with a tick every 100 ms.
            timerDurationMs = 3000;
            timerIntervalMs = 100;
            rightButtonLayout.setBackgroundResource(R.drawable.app_clean_dialog_btn_delete_disabled);
            rightButtonLayout.setClickable(false);
            final String timerText = context.getString(R.string.wa_clean_dialog_timer_text);
            countDownTimer = new CountDownTimer(timerDurationMs, timerIntervalMs) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds are truncated and then shown plus one: 2950 ms left shows 3
                    // and 1999 ms shows 2. timerText is a format string that takes that integer.
                    int sec = (int) (millisUntilFinished / 1000);
                    final String timer = String.format(Locale.US, timerText, sec + 1);
                    rightTimerText.setText(timer);
                }

                @Override
                public void onFinish() {
                    // Hides the label and restores the normal background and clickability when the
                    // countdown ends.
                    rightTimerText.setVisibility(View.GONE);
                    rightButtonLayout.setBackgroundResource(R.drawable.selector_app_clean_dialog_btn_delete);
                    rightButtonLayout.setClickable(true);
                }
            };
            if (rightTimerText != null && countDownTimer != null) {
                rightTimerText.setVisibility(View.VISIBLE);
                countDownTimer.start();
            }
        }
    }
}
