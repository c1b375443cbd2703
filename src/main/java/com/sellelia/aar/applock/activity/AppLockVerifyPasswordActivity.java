/*
 * Password check screen that decides where the user goes next once they pass it. startVerify
 * passes the caller and the destination as the "extra_from" and "extra_to" extras, which are
 * compared here as fromActivity and toActivity. Success can turn on the entry, route the user to
 * the permission guide or main screen, and always closes this screen.
 */
package com.sellelia.aar.applock.activity;

import android.content.Context;
import android.content.Intent;

import com.sellelia.aar.applock.AppDialogs;
import com.sellelia.aar.applock.track.LoggerHolder;
import com.sellelia.aar.applock.track.StatisticsManager;
import com.sellelia.aar.applock.usage.UsageAccessHelper;

public class AppLockVerifyPasswordActivity extends AppLockPasswordActivity {
    /**
     * Launch this activity to let the user verify his/her password
     *
     * @param context The context
     * @param from    The source activity
     * @param to      The destination activity
     */
    public static void startVerify(Context context, String from, String to) {
        // Same as the four-argument version with no extra intent flags.
        startVerify(context, from, to, 0);
    }

    public static void startVerify(Context context, String from, String to, int extraFlags) {
        if (context != null) {
            Intent intent = new Intent(context, AppLockVerifyPasswordActivity.class);
            // Zero means no flags are added; callers without an activity context must pass
            // FLAG_ACTIVITY_NEW_TASK themselves.
            if (extraFlags != 0) {
                intent.addFlags(extraFlags);
            }
            intent.putExtra("extra_from", from);
            intent.putExtra("extra_to", to);
            context.startActivity(intent);
        }
    }

    @Override
    protected final void onVerifySuccess(int passwordType, String password) {
        // Only a check reached from the entry screen enables the entry and logs the enable events.
        if ("act_entry".equals(fromActivity)) {
            StatisticsManager.logFunction(1063);
            AppLockEntryActivity.setEntryEnabled(getApplicationContext(), true);
            LoggerHolder.logEvent("applock_enable", false, true);
        }

        // Go to next activity
        Context context = getApplicationContext();
        // Missing usage access takes priority over toActivity: whenever a password is set and
        // access is lacking, the permission guide opens whatever destination was requested. Its
        // flag is false only when the user came from main.
        if (AppLockPasswordInitActivity.isPasswordSet(context)
                && !UsageAccessHelper.isUsageAccessSatisfied(context)) {
            AppLockPermissionGuideActivity.start(this, !"act_main".equals(fromActivity));
        } else if ("act_main".equals(toActivity)) {
            AppLockMainActivity2.start(getApplicationContext());
        } else if ("act_permission_guide".equals(toActivity)) {
            AppLockPermissionGuideActivity.start(this, !"act_main".equals(fromActivity));
        }
        // Finishes in every branch, even when toActivity matches no destination.
        finish();
    }

    @Override
    protected final boolean handleBack() {
        // Unless the user came from main, backing out also triggers the go-back dialog flow before
        // this screen closes.
        if (!"act_main".equals(fromActivity)) {
            getApplication();
            AppDialogs.getInstance().launchGoBack();
        }
        finish();
        return true;
    }
}
