/*
 * Runs the forgotten-password flow. A confirm dialog is shown first. Only when the user confirms
 * is a SecurityQuestionDialog built from the caller's builder and shown with the soft keyboard
 * requested visible. Dismissing that dialog hides the keyboard and cancels the builder's animator
 * set. checkRecoveryAnswer compares a typed answer with the stored answer from RecoveryUtils,
 * ignoring case and surrounding whitespace.
 */
package com.sellelia.aar.applock.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sellelia.aar.applock.AppDialogs;
import com.sellelia.aar.applock.DialogActions;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.f.SecurityQuestionDialog;

public final class ForgetPasswordUtils {

    public interface ResetConfirmCallback {

        void onConfirm();
    }

    public static void showForgetPasswordDialog(final Activity activity, final SecurityQuestionDialog.Builder builder){

        AppDialogs.getInstance().showConfirmDialog(activity, activity.getString(R.string.applock_forget_password),
                activity.getString(R.string.applock_question_reset_dialog_tips),
                activity.getString(R.string.applock_gp_reset_dialog_cancel),
                activity.getString(R.string.applock_gp_reset_dialog_ok), new DialogActions.DialogActionListener(){
                    @Override
                    public final void onConfirm(){
                        // A null builder makes confirming do nothing; no security dialog is built.
                        if(builder != null){
                            final SecurityQuestionDialog dialog = builder.build();
                            // A dismiss listener runs however the dialog closes, so the keyboard
                            // and the builder's animation are cleaned up on every dismissal path.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public final void onDismiss(DialogInterface dialogInterface) {
                                    // The dialog is passed because the keyboard belongs to the
                                    // dialog's focused view, not to the activity's window.
                                    hideKeyboard(activity, dialog);
                                    if(builder.animatorSet != null){
                                        builder.animatorSet.cancel();
                                    }
                                }
                            });
                            // getWindow can be null. In that case the keyboard request is skipped,
                            // but the dialog is still shown.
                            if(dialog.getWindow() != null){
                                dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            }
                            UiUtils.showDialogSafely(dialog);
                        }
                    }
        });
    }

    /**
     * Does nothing when no view in the dialog holds focus, because the window token is taken from
     * the focused view.
     */
    public static void hideKeyboard(Context context, SecurityQuestionDialog dialog){
        View focusedView = dialog.getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Returns false when either the typed answer or the stored answer is null or empty, so an
     * unset answer never matches. Example: stored " Blue " and typed "blue " both become "blue"
     * and match.
     */
    public static boolean checkRecoveryAnswer(Context context, String answer) {
        boolean match = false;

        if (!TextUtils.isEmpty(answer)) {
            String correctAnswer = RecoveryUtils.getRecoveryAnswer(context);
            if (!TextUtils.isEmpty(correctAnswer)) {
                correctAnswer = correctAnswer.trim().toLowerCase();
                match = TextUtils.equals(answer.trim().toLowerCase(), correctAnswer);
            }
        }
        return match;
    }
}
