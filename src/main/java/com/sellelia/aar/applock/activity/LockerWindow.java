package com.sellelia.aar.applock.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.sellelia.aar.applock.AppDialogs;
import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.j.AppLockSafeCalls;
import com.sellelia.aar.applock.utils.AppsLoader;
import com.sellelia.aar.applock.utils.LockedAppsHelper;
import com.sellelia.aar.applock.widget.PasswordUnlockView;

/**
 * The lock screen of app lock mode 2: the unlock view in an overlay window instead of an activity.
 * Handler messages: 102 shows it for the package in obj, 105 hides it.
 */
public final class LockerWindow {

    private static LockerWindow instance;

    private final Context context;
    private final WindowManager windowManager;
    private PasswordUnlockView lockView;
    private String packageName;

    public final Handler handler;

    public static synchronized LockerWindow getInstance(Context context) {
        if (instance == null) {
            instance = new LockerWindow(context.getApplicationContext());
        }
        return instance;
    }

    private LockerWindow(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 102:
                        showLocker((String) msg.obj);
                        break;
                    case 105:
                        removeLocker();
                        break;
                }
            }
        };
    }

    private void showLocker(String pkg) {
        removeLocker();
        packageName = pkg;
        final PasswordUnlockView view = new PasswordUnlockView(context, 1);
        view.setStealthMode(AppLockPrefs.getBoolean(context, "key_is_in_stealth_mode", true));
        view.setVibrateMode(AppLockPrefs.getBoolean(context, "key_is_vibrate_enabled", false));
        view.setPasswordType(AppLockPrefs.getInt(context, "key_lock_type", 0));
        view.setPkgName(pkg);
        view.setIconImg(pkg);
        try {
            PackageManager pm = context.getPackageManager();
            view.setAppNameText(AppsLoader.getSafeLabel(pkg, pm.getApplicationInfo(pkg, 0), pm));
        } catch (Exception ignored) {
        }
        view.setUnlockViewCallback(new PasswordUnlockView.UnlockViewCallback() {
            @Override
            public void onUnlockSucceeded() {
                LockedAppsHelper.setUnlocked(context, true);
                AppLockSafeCalls.unlockAppSafely(packageName);
                removeLocker();
            }

            @Override
            public boolean onBackPressed() {
                LockedAppsHelper.goHome(context);
                removeLocker();
                return true;
            }

            @Override
            public void onModeChanged() {
                removeLocker();
            }

            @Override
            public void onAdsClosed() {
                view.hideAds();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onMoreClicked() {
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                AppDialogs.getInstance().getWindowType(true),
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        try {
            windowManager.addView(view, lp);
            lockView = view;
        } catch (Exception e) {
            lockView = null;
        }
    }

    private void removeLocker() {
        if (lockView != null) {
            try {
                windowManager.removeView(lockView);
            } catch (Exception ignored) {
            }
            lockView = null;
        }
    }

    /**
     * May be called from any thread; the window is removed on the main thread.
     */
    public final void hideLocker() {
        handler.sendEmptyMessage(105);
    }
}
