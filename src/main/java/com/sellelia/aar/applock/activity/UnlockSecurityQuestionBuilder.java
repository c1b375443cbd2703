/*
 * Fills and drives the security question dialog used to recover a forgotten password. Once the
 * view is inflated it shows the stored question and hides the error line. On confirm the answer is
 * checked against the stored one: a match hides the keyboard and plays the success animation
 * before the activity's reset callback runs, while a miss shows an error and clears the field.
 */
package com.sellelia.aar.applock.activity;

import android.content.Context;
import android.text.TextUtils;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.f.SecurityQuestionDialog;
import com.sellelia.aar.applock.utils.ForgetPasswordUtils;
import com.sellelia.aar.applock.utils.UiUtils;

final class UnlockSecurityQuestionBuilder extends SecurityQuestionDialog.Builder {
    final AppUnlockPasswordActivity activity;

    UnlockSecurityQuestionBuilder(AppUnlockPasswordActivity aar, Context context) {
        super(context);
        this.activity = aar;
    }

    @Override
    public final void onViewInflated() {
        setTitle(activity.getString(R.string.security_dialog_title));
        // Null is the default, so the question is set to null when none has been saved.
        setQuestion(AppLockPrefs.getString(activity.getApplicationContext(),
                "key_recovery_question", null));
        setConfirmText(activity.getString(R.string.applock_permission_guide_continue_text));
        setCancelText(activity.getString(R.string.applock_gp_reset_dialog_cancel));
        setErrorVisible(false);
    }

    @Override
    public final void onCancel(SecurityQuestionDialog dialog) {
        UiUtils.dismissDialogSafely(dialog);
    }

    @Override
    public final void onConfirm(SecurityQuestionDialog dialog, String answer) {
        if (ForgetPasswordUtils.checkRecoveryAnswer(activity.getApplicationContext(), answer)) {
            // Question answered correctly and the reset operation is performed
            ForgetPasswordUtils.hideKeyboard(activity.getApplicationContext(), dialog);
            playCorrectAnimation(new VerifiedListener() {
                @Override
                public final void onVerified() {
                    activity.resetCallback.onConfirm();
                }
            });
        } else {
            // Empty and wrong answers differ only in the message; both reveal the error line and
            // clear the input so the user can retry.
            if (TextUtils.isEmpty(answer)) {
                setErrorVisible(true);
                showError(activity.getString(R.string.security_answer_empty));
                clearAnswer();
            } else {
                setErrorVisible(true);
                showError(activity.getString(R.string.applock_security_answer_wrong));
                clearAnswer();
            }
        }
    }
}
