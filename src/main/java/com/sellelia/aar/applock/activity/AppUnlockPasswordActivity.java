/*
 * Lock screen shown in front of a protected app. onCreate builds a PasswordUnlockView and sets it
 * up from preferences: stealth mode defaults to true, vibration to false and lock type to 0. It
 * then loads the target app's name from "extra_data" and creates two handlers, one on a non-UI
 * looper and one on the main looper. Lifecycle hooks refresh the countdown on resume, reset the
 * error count and clear LockedAppsHelper.unlockedPackage on pause, and close the keyboard and
 * popups on stop. unlockApp marks the lock as passed, then either opens the main activity or
 * releases the locked package.
 */
package com.sellelia.aar.applock.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.ads.NativeAdLoader;
import com.sellelia.aar.applock.base.CommonBaseActivity;
import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.j.AppLockSafeCalls;
import com.sellelia.aar.applock.f.SecurityQuestionDialog;
import com.sellelia.aar.applock.utils.AppsLoader;
import com.sellelia.aar.applock.utils.ForgetPasswordUtils;
import com.sellelia.aar.applock.utils.LockedAppsHelper;
import com.sellelia.aar.applock.utils.NonUiLooper;
import com.sellelia.aar.applock.utils.PasswordResetUtils;
import com.sellelia.aar.applock.utils.UiUtils;
import com.sellelia.aar.applock.widget.PasswordUnlockView;
import com.sellelia.aar.applock.widget.menu.OverflowMenu;

/**
 * This is the activity displayed when the user tries to open a protected app.
 */
public class AppUnlockPasswordActivity extends CommonBaseActivity {
    protected static final boolean DEBUG = AppConfig2.debug;

    /**
     * Once a reset is confirmed, the password setup screen is started with -1 and 2, and this lock
     * screen closes so the user does not come back to it.
     */
    ForgetPasswordUtils.ResetConfirmCallback resetCallback = new ForgetPasswordUtils.ResetConfirmCallback() {
        @Override
        public final void onConfirm() {
            // Reset application password
            AppLockPasswordInitActivity.start(AppUnlockPasswordActivity.this, -1, 2);
            AppUnlockPasswordActivity.this.finish();
        }
    };

    SecurityQuestionDialog.Builder securityDialog;
    PasswordUnlockView lockView;
    OverflowMenu moreMenu;
    OverflowMenu adsCloseMenu;
    protected String packageName;
    protected String appName;
    private Handler refreshHandler;
    Handler unlockViewHandler;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        lockView = new PasswordUnlockView(getApplicationContext(), 2);
        setContentView(lockView);
        applyThemeColor(getResources().getColor(R.color.al_color_gradient_start_color));

        boolean stealthMode = AppLockPrefs.getBoolean(getApplicationContext(),
                "key_is_in_stealth_mode", true);
        lockView.setStealthMode(stealthMode);
        boolean vibrateMode = AppLockPrefs.getBoolean(getApplicationContext(), "key_is_vibrate_enabled",
                false);
        lockView.setVibrateMode(vibrateMode);

        int pwdType = AppLockPrefs.getInt(this, "key_lock_type", 0);
        lockView.setPasswordType(pwdType);
        // The callbacks receive this activity, which is how view events reach unlockApp and the
        // menus.
        lockView.setUnlockViewCallback(new UnlockViewCallbacks(this));

        loadAppInfo();
        if (!TextUtils.isEmpty(packageName)) {
            lockView.setPkgName(packageName);
        }
        // refreshHandler runs on NonUiLooper's thread and receives message 101 on every resume;
        // unlockViewHandler runs on the main thread.
        refreshHandler = new UnlockRefreshHandler(this, NonUiLooper.getLooper());
        unlockViewHandler = new UnlockViewHandler(this, Looper.getMainLooper());
        NativeAdLoader.getInstance(getApplicationContext()).loadAd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the security answer keyboard and dismisses both overflow popups, so none of them
        // stays up while the activity is stopped.
        if (securityDialog != null) {
            UiUtils.hideKeyboard(securityDialog.answerInput);
        }
        if (moreMenu != null) {
            UiUtils.dismissDialogSafely(moreMenu.popup);
        }
        if (adsCloseMenu != null) {
            UiUtils.dismissDialogSafely(adsCloseMenu.popup);
        }
    }

    /**
     * Lookup failures are swallowed. setIconImg is still called with whatever packageName holds,
     * and the name is set only when a label was resolved.
     */
    final void loadAppInfo() {
        try {
            final Intent intent = getIntent();
            packageName = intent.getStringExtra("extra_data");
            final PackageManager packageManager = getApplicationContext().getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            appName = AppsLoader.getSafeLabel(packageName, appInfo, packageManager);
        } catch (Exception ignore) {
        }
        lockView.setIconImg(packageName);
        if (appName != null) {
            lockView.setAppNameText(appName);
        }
    }

    protected final void unlockApp() {
        // The global unlocked flag is set first. Then the pendingValue package opens the host main
        // activity, and any other package is handed to AppLockSafeCalls; both paths finish this
        // screen.
        LockedAppsHelper.setUnlocked(getApplicationContext(), true);
        if (packageName.equals(AppConfig2.pendingValue)) {
            LockedAppsHelper.launchMainActivity(this);
        } else {
            AppLockSafeCalls.unlockAppSafely(packageName);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lockView != null) {
            lockView.refreshCountDown();
        }
        // Sent on every resume, including the first one, so the background refresh runs each time
        // the screen returns.
        refreshHandler.obtainMessage(101).sendToTarget();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lockView != null) {
            // Leaving the screen clears the wrong-attempt count and sets the unlocked package to
            // an empty string.
            lockView.resetErrorCount();
        }
        LockedAppsHelper.unlockedPackage = "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open password reset dialog so it does not outlive this activity.
        PasswordResetUtils.dismissResetDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // For any package other than pendingValue, back sends the user home and closes the
                // lock screen; for pendingValue it only reaches super.
                if (!packageName.equals(AppConfig2.pendingValue)) {
                    LockedAppsHelper.goHome(this);
                    finish();
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
