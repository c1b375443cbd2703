/*
 * Shows a security-question dialog whose behaviour comes from a subclass of Builder. build()
 * inflates the layout, caches its views, and makes the Builder the click handler for both buttons.
 * It then calls onViewInflated so the subclass can fill in text through the setters. After that,
 * confirm and cancel clicks go to the abstract hooks. showError shakes the error text, and
 * playCorrectAnimation swaps to the success layout before dismissing and notifying its listener.
 */
package com.sellelia.aar.applock.f;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.utils.UiUtils;

/**
 * Dialog for displaying a security question and receiving an answer.
 */
public final class SecurityQuestionDialog extends Dialog {

    protected Context context;

    public SecurityQuestionDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }


    /**
     * Subclasses supply onConfirm, onCancel and onViewInflated. The view fields are null until
     * build() runs.
     */
    public static abstract class Builder implements View.OnClickListener {
        private TextView cancelButton;
        private TextView confirmButton;
        protected Context context;
        private SecurityQuestionDialog dialog;
        private TextView errorView;
        public EditText answerInput;
        private TextView questionView;
        private RelativeLayout mainLayout;
        private RelativeLayout secondLayout;
        private RelativeLayout correctLayout;
        private TextView titleView;
        public AnimatorSet animatorSet = null;
        /**
         * True while a shake animation is running. It is set in showError and reset when that
         * animation ends.
         */
        boolean errorShown;

        /**
         * Confirm passes the answer box's current text, which may be an empty string. Neither
         * branch closes the dialog; the subclass decides that.
         */
        @Override
        public void onClick(View src) {
            int id = src.getId();

            if (id == R.id.security_confirm_btn) {
                onConfirm(this.dialog, answerInput.getText().toString());
            } else if (id == R.id.security_cancel_btn) {
                onCancel(this.dialog);
            }
        }

        public abstract void onCancel(SecurityQuestionDialog dialog);
        public abstract void onConfirm(SecurityQuestionDialog dialog, String answer);
        public abstract void onViewInflated();

        public Builder(Context ctx) {
            this.context = ctx;
        }

        /**
         * Each call creates a new dialog and rebinds every view field, so the setters afterwards
         * act on the newest dialog's views.
         */
        public final SecurityQuestionDialog build() {
            this.dialog = new SecurityQuestionDialog(this.context, R.style.dialog);
            View root = View.inflate(this.context, R.layout.applock_security_question_dialog, null);

            this.mainLayout = (RelativeLayout) root.findViewById(R.id.security_dialog_main_layout);
            this.secondLayout = (RelativeLayout) root.findViewById(R.id.security_dialog_second_layout);
            this.correctLayout = (RelativeLayout) root.findViewById(R.id.security_dialog_correct_layout);
            this.titleView = (TextView) root.findViewById(R.id.security_dialog_title);
            this.questionView = (TextView) root.findViewById(R.id.security_question_textview);
            this.answerInput = (EditText) root.findViewById(R.id.security_answer_edittext);
            this.errorView = (TextView) root.findViewById(R.id.error_textview);
            this.cancelButton = (TextView) root.findViewById(R.id.security_cancel_btn);
            this.confirmButton = (TextView) root.findViewById(R.id.security_confirm_btn);
            this.cancelButton.setOnClickListener(this);
            this.confirmButton.setOnClickListener(this);

            // Runs after the views are found and before they are attached. Setters called here
            // take effect, while setters called before build() are silently ignored.
            onViewInflated();

            dialog.setContentView(root);
            return dialog;
        }

        public final void setTitle(String title) {
            if (titleView != null) {
                titleView.setText(title);
            }
        }

        public final void setQuestion(String question) {
            if (questionView != null) {
                questionView.setText(question);
            }
        }

        public final void setConfirmText(String text) {
            if (confirmButton != null) {
                confirmButton.setText(text);
            }
        }

        public final void setCancelText(String text) {
            if (cancelButton != null) {
                cancelButton.setText(text);
            }
        }

        /**
         * GONE, not INVISIBLE, so the hidden error text takes no layout space.
         */
        public final void setErrorVisible(boolean visible) {
            if (errorView != null) {
                errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * The text is always updated. A new shake starts only when none is running, so repeated
         * errors during a shake just change the message.
         */
        public final void showError(String msg) {
            if (errorView != null) {
                errorView.setText(msg);

                // Shake the error text unless a shake is already running
                if (!errorShown) {
                    errorShown = true;
                    // The horizontal offsets swing both ways with shrinking size and end at 0, so
                    // the view returns to where it started. The 12 values make 11 linear segments
                    // over 600 ms, about 55 ms each.
                    float[] translations = new float[]{0f, 20f, -20f, 20f, -20f, 10f, -10f, 5f, -5f, 3f, -3f, 0f};
                    ObjectAnimator anim = ObjectAnimator.ofFloat(this.errorView, View.TRANSLATION_X, translations);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setDuration(600L);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            // Clearing the flag lets the next showError call start another shake.
                            Builder.this.errorShown = false;

                        }
                    });
                    anim.start();
                }
            }
        }

        public final void clearAnswer() {
            if (answerInput != null) {
                answerInput.setText("");
            }
        }

        /**
         * Plays fade-out, fade-in and hold in sequence, 300 + 700 + 1200 = 2200 ms in all. The
         * dialog is then dismissed and the listener is called. listener must not be null, or the
         * end callback throws after the dismiss.
         */
        public final void playCorrectAnimation(final VerifiedListener listener) {
            // Fade out current state
            final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.mainLayout, "alpha", 1f, 0f);
            fadeOut.setDuration(300L);
            fadeOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // The layouts are swapped while mainLayout is fully transparent, so the change
                    // happens out of sight before the fade-in.
                    titleView.setVisibility(View.GONE);
                    secondLayout.setVisibility(View.GONE);
                    correctLayout.setVisibility(View.VISIBLE);
                }
            });

            // Fade in correct state
            final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this.mainLayout, "alpha", 0f, 1f);
            fadeIn.setDuration(700L);

            // Hold for a moment, then dismiss
            final ObjectAnimator hold = ObjectAnimator.ofFloat(this.mainLayout, "alpha", 1f, 1f);
            hold.setDuration(1200L);

            animatorSet = new AnimatorSet();
            animatorSet.playSequentially(fadeOut, fadeIn, hold);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // The dismiss comes before onVerified, so the listener runs with the dialog
                    // already closed.
                    UiUtils.dismissDialogSafely(dialog);
                    listener.onVerified();
                }
            });
            animatorSet.start();
        }

        public interface VerifiedListener {
            void onVerified();
        }
    }
}
