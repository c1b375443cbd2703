/*
 * Receives the outcome of the account-based password reset dialog started from the unlock menu: a
 * failed request logs an event and toasts an authentication error, while a finished reset opens
 * the password setup screen and closes the unlock screen.
 */
package com.sellelia.aar.applock.activity;

import android.widget.Toast;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.track.StatisticsManager;
import com.sellelia.aar.applock.utils.PasswordResetUtils;
import com.sellelia.aar.applock.utils.ToastUtils;

final class UnlockPasswordResetCallback implements PasswordResetUtils.ResetCallback {
    final AppUnlockPasswordActivity activity;

    UnlockPasswordResetCallback(AppUnlockPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResetRequested() {
        StatisticsManager.logFunction(1056);
        ToastUtils.showToastSafely(Toast.makeText(activity,
                activity.getString(R.string.applock_gp_error_auth), Toast.LENGTH_SHORT));
    }

    @Override
    public final void onResetFinished() {
        StatisticsManager.logFunction(1055);
        // Reset application password
        AppLockPasswordInitActivity.start(activity, -1, 2);
        // Finishing keeps the old unlock screen from staying behind the new password setup.
        activity.finish();
    }
}
