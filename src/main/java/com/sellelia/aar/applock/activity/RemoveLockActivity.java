package com.sellelia.aar.applock.activity;

import android.widget.Toast;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.j.AppLockSafeCalls;
import com.sellelia.aar.applock.j.LockedAppsPrefs;
import com.sellelia.aar.applock.utils.LockedAppsHelper;

/**
 * "Don't lock" from the lock screen: after the password is verified, the app (extra
 * "extra_package_name") leaves the lock list and is let through.
 */
public class RemoveLockActivity extends AppLockPasswordActivity {

    @Override
    protected final void onVerifySuccess(int passwordType, String password) {
        String packageName = getIntent().getStringExtra("extra_package_name");
        if (packageName != null) {
            LockedAppsPrefs.removeLockedApp(packageName);
            LockedAppsPrefs.saveLockedApps();
            LockedAppsHelper.setUnlocked(getApplicationContext(), true);
            AppLockSafeCalls.unlockAppSafely(packageName);
            String appName = getIntent().getStringExtra("extra_app_name");
            Toast.makeText(getApplicationContext(),
                    getString(R.string.applock_remove_lock_success, appName != null ? appName : packageName),
                    Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    protected final boolean handleBack() {
        LockedAppsHelper.goHome(this);
        finish();
        return true;
    }
}
