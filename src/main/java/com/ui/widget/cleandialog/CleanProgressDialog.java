/*
 * Shows the progress of a cleaning job: a progress bar, max and remaining size labels, and a
 * cancel button. Animated updates go through a ProgressAnimator with duration 300. Its listener
 * writes each reported value to the bar and to the ProgressDialogListener, and reports onComplete
 * when it finishes at the bar's maximum. Maximums below 100 are multiplied by 100, and animated
 * targets are scaled the same way. show() resets the bar, the remaining label and the animator's
 * values.
 */
package com.ui.widget.cleandialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.commonlib.util.ProgressAnimator;
import com.selritec.cache.R;

public final class CleanProgressDialog extends Dialog implements android.content.DialogInterface.OnDismissListener,
        android.view.View.OnClickListener {
    public static interface ProgressDialogListener {
        void onCancel();

        void onProgress(long progressDone);

        void onComplete();
    }

    private TextView cancelButton;
    ProgressBar progressBar;
    private TextView maxSizeText;
    private TextView remainingText;
    /**
     * Despite the name, this holds the ProgressDialogListener; while it is null, animated values
     * are not applied to the bar at all.
     */
    private ProgressDialogListener confirmDialog;
    private ProgressAnimator progressTracker;
    private boolean scaled;
    private Context context;

    public CleanProgressDialog(Context context) {
        super(context, R.style.dialog);

        setContentView(R.layout.app_clean_progress_dialog);
        this.context = context;
        progressTracker = new ProgressAnimator();
        progressTracker.duration = 300;
        progressTracker.listener = new ProgressAnimator.ProgressListener() {
            @Override
            public void onProgress(long progressDone) {
                if (progressBar != null) {
                    if (confirmDialog != null) {
                        progressBar.setProgress((int) progressDone);
                        confirmDialog.onProgress(progressDone);
                    }

                }
            }

            @Override
            public void onFinish(long progressDone) {
                // Completion is reported only when the finishing value equals the bar's maximum,
                // so a run that stops short does not report it.
                if (progressDone == progressBar.getMax() && confirmDialog != null) {
                    confirmDialog.onComplete();
                }
            }
        };
        maxSizeText = (TextView) findViewById(R.id.app_clean_progress_dialog_size_max);
        remainingText = (TextView) findViewById(R.id.app_clean_progress_dialog_size_remaining);
        cancelButton = (TextView) findViewById(R.id.app_clean_progress_dialog_btn);
        progressBar = (ProgressBar) findViewById(R.id.app_clean_progress_dialog_progress_bar);
    }

    public final void setConfirmDialog(ProgressDialogListener listener) {
        this.confirmDialog = listener;
        this.cancelButton.setOnClickListener(this);
        this.setOnDismissListener(this);
    }

    public final void setMaxSizeText(String maxText) {
        if (maxText != null && maxSizeText != null) {
            maxSizeText.setText(maxText);
        }
    }

    public final void setRemainingText(String remainingText) {
        if (remainingText != null && this.remainingText != null) {
            this.remainingText.setText(remainingText);
        }
    }

    public final void setMax(int maxProgress) {
        if (progressBar != null) {
            // Max 40 becomes a bar max of 4000, and a later animated setProgress(10) then targets
            // 1000, which is 25%.
            scaled = maxProgress < 100;
            progressBar.setMax(scaled ? maxProgress * 100 : maxProgress);
        }
    }

    public final void setProgress(int progress, boolean animate) {
        // The non-animated path applies the value as given, without the ×100 scale used on the
        // animated path.
        if (animate) {
            if (progressTracker != null) {
                progressTracker.animateTo(scaled ? (long) (progress * 100) : progress);
            }
        } else {
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * Stops the running animator, if the tracker has one.
     */
    public final void cancelTracking() {
        if (progressTracker != null) {
            if (progressTracker.animator != null) {
                progressTracker.animator.cancel();
            }
        }
    }

    @Override
    public final void show() {
        super.show();
        setProgress(0, false);
        setRemainingText("0");
        if (progressTracker != null) {
            // Zeroes the tracker's values along with the bar, so values from an earlier showing
            // are not carried into this one.
            progressTracker.animDelta = 0L;
            progressTracker.animTarget = 0L;
            progressTracker.currentValue = 0L;
            progressTracker.targetValue = 0L;
            progressTracker.baseValue = 0L;
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

    }

    @Override
    public final void onClick(View view) {
        // Only the cancel button is wired to this handler, and only it reports onCancel.
        if (view.getId() == R.id.app_clean_progress_dialog_btn) {
            if (confirmDialog != null) {
                confirmDialog.onCancel();
            }
        }
    }
}
