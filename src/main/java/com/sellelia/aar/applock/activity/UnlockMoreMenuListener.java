/*
 * Handles the unlock screen's overflow menu: item 0 starts password recovery in the way the user
 * set up, and item 1 opens RemoveLockActivity for the locked app and closes the unlock screen.
 * Each branch logs a statistics event first.
 */
package com.sellelia.aar.applock.activity;

import android.content.Intent;

import com.sellelia.aar.applock.track.StatisticsManager;
import com.sellelia.aar.applock.utils.ForgetPasswordUtils;
import com.sellelia.aar.applock.utils.PasswordResetUtils;
import com.sellelia.aar.applock.utils.RecoveryUtils;
import com.sellelia.aar.applock.widget.menu.MenuClickListener;

final class UnlockMoreMenuListener implements MenuClickListener {
    final AppUnlockPasswordActivity activity;

    UnlockMoreMenuListener(AppUnlockPasswordActivity creator) {
        this.activity = creator;
    }

    @Override
    public final void onMenuClick(int actionId) {
        switch (actionId) {
            case 0:
                // Forget Password
                StatisticsManager.logFunction(1016);
                // Picks the recovery flow from the stored recovery type; for any other type string
                // nothing is shown after the log entry.
                switch (RecoveryUtils.getRecoveryType(activity.getApplicationContext())) {
                    case "recovery_type_google":
                        PasswordResetUtils.showResetDialog(activity, new UnlockPasswordResetCallback(activity));
                        return;
                    case "recovery_type_question":
                        // The builder is stored on the activity as well as passed to the dialog,
                        // with the activity serving as both its owner and its context.
                        activity.securityDialog = new UnlockSecurityQuestionBuilder(activity, activity);
                        ForgetPasswordUtils.showForgetPasswordDialog(activity, activity.securityDialog);
                        return;
                    default:
                        return;
                }
            case 1:
                // Don't Lock: open the screen that removes the application from the lock list
                StatisticsManager.logFunction(1057);
                Intent intent = new Intent(activity.getApplicationContext(), RemoveLockActivity.class);
                // The package and display name tell the next screen which app to take off the lock
                // list.
                intent.putExtra("extra_package_name", activity.packageName);
                intent.putExtra("extra_app_name", activity.appName);
                activity.startActivity(intent);
                // Finishing here means the user does not come back to this unlock screen after
                // leaving the next one.
                activity.finish();
                break;
            default:
                break;
        }
    }
}
