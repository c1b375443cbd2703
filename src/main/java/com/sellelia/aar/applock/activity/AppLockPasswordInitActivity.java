package com.sellelia.aar.applock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.base.BaseLifeCycleActivity;
import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.service.ProtectedActivityWatcher;
import com.sellelia.aar.applock.usage.UsageAccessHelper;
import com.sellelia.aar.applock.utils.PasswordResetUtils;
import com.sellelia.aar.applock.utils.PasswordUtils;
import com.sellelia.aar.applock.utils.RecoveryUtils;
import com.sellelia.aar.applock.utils.UiUtils;
import com.sellelia.aar.applock.widget.LockView;

/**
 * Sets the app lock password: drawn (or typed) twice, then saved encoded under "k_l_pt" (pattern)
 * or "k_l_p" (PIN) with "key_lock_type" 0 or 1. In first setup (mode 1) the recovery step follows
 * and then the usage access guide or the app list; otherwise (mode 2: reset or change of type) the
 * screen just closes.
 */
public class AppLockPasswordInitActivity extends BaseLifeCycleActivity {

    private static final int MODE_SETUP = 1;
    private static final int MODE_RESET = 2;
    private static final int REQUEST_RECOVERY = 100;

    private LockView lockView;
    private int mode;
    private String firstInput;

    public static void start(Activity activity) {
        start(activity, -1, MODE_SETUP);
    }

    /**
     * @param lockType {@link LockView#LOCK_PATTERN} or {@link LockView#LOCK_PASSWORD}
     */
    public static void start(Activity activity, int lockType) {
        start(activity, lockType, MODE_RESET);
    }

    /**
     * @param lockType a {@link LockView} lock type, or -1 for the one in use
     * @param mode     1 for first setup, 2 for a reset or change
     */
    public static void start(Activity activity, int lockType, int mode) {
        Intent intent = new Intent(activity, AppLockPasswordInitActivity.class);
        intent.putExtra("extra_lock_type", lockType);
        intent.putExtra("extra_mode", mode);
        activity.startActivity(intent);
    }

    /**
     * Whether a password of the type in use has been saved.
     */
    public static boolean hasPassword(Context context) {
        boolean pin = AppLockPrefs.getInt(context, "key_lock_type", 0) == 1;
        return !TextUtils.isEmpty(AppLockPrefs.getString(context, pin ? "k_l_p" : "k_l_pt", null));
    }

    public static boolean isLoggedIn(Context context) {
        return hasPassword(context);
    }

    public static boolean isPasswordSet(Context context) {
        return hasPassword(context);
    }

    /**
     * Called by the recovery screen once a recovery method is saved; the user has just proved the
     * password, so the protected screens open without asking again.
     */
    public static void onRecoverySet(Activity activity) {
        ProtectedActivityWatcher.setHasValidated(true);
    }

    private static boolean isRecoverySet(Context context) {
        if ("recovery_type_google".equals(RecoveryUtils.getRecoveryType(context))) {
            return !TextUtils.isEmpty(PasswordResetUtils.getSavedEmail(context));
        }
        return !TextUtils.isEmpty(AppLockPrefs.getString(context, "key_recovery_question", null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra("extra_mode", MODE_SETUP);
        int lockType = getIntent().getIntExtra("extra_lock_type", -1);
        if (lockType != LockView.LOCK_PATTERN && lockType != LockView.LOCK_PASSWORD) {
            lockType = AppLockPrefs.getInt(this, "key_lock_type", 0) == 1 ? LockView.LOCK_PASSWORD : LockView.LOCK_PATTERN;
        }
        lockView = new LockView(this);
        setContentView(lockView);
        lockView.setLockType(lockType);
        lockView.setMoreBtnVisible(false);
        lockView.setStepNumberViewVisible(mode == MODE_SETUP);
        lockView.setContentTextResId(R.string.applock_lockview_please_set_password);
        lockView.setLockViewCallback(new LockView.LockViewCallback() {
            @Override
            public void onInputStart() {
            }

            @Override
            public void onPasswordComplete(String password) {
                onInput(password);
            }

            @Override
            public void onPatternComplete(int count, String password) {
                if (count < 4) {
                    lockView.showContentText(R.string.applock_text_set_pattern_four_point);
                    lockView.resetInput();
                    return;
                }
                onInput(password);
            }

            @Override
            public void onMoreClicked(View v) {
            }

            @Override
            public void onTypeChanged() {
                firstInput = null;
                lockView.setContentTextResId(R.string.applock_lockview_please_set_password);
            }

            @Override
            public void onBack() {
                finish();
            }
        });
    }

    private void onInput(String password) {
        if (firstInput == null) {
            firstInput = password;
            lockView.setStepProgress(1, true);
            lockView.setContentTextResId(R.string.applock_text_set_password_input_again);
            lockView.setChangeTypeButtonVisible(false);
            lockView.resetInput();
        } else if (!firstInput.equals(password)) {
            firstInput = null;
            lockView.setStepProgress(0, true);
            lockView.showContentText(R.string.applock_text_set_password_two_error);
            lockView.setChangeTypeButtonVisible(true);
            lockView.resetInput();
        } else {
            savePassword(password);
            lockView.setStepProgress(2, true);
            if (mode == MODE_SETUP && !isRecoverySet(this)) {
                AppLockGpResetActivity.startForResult(this);
            } else {
                Toast.makeText(getApplicationContext(), R.string.applock_lockview_change_password_save_id, Toast.LENGTH_SHORT).show();
                finishInit();
            }
        }
    }

    private void savePassword(String password) {
        boolean pin = lockView.getLockType() == LockView.LOCK_PASSWORD;
        AppLockPrefs.putString(this, pin ? "k_l_p" : "k_l_pt", UiUtils.encodeString(password));
        PasswordUtils.setLockType(this, pin ? 1 : 0);
        ProtectedActivityWatcher.setHasValidated(true);
    }

    private void finishInit() {
        if (mode == MODE_SETUP) {
            if (UsageAccessHelper.isUsageAccessSatisfied(this)) {
                AppLockMainActivity2.start(this);
            } else {
                AppLockPermissionGuideActivity.start(this);
            }
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECOVERY) {
            if (resultCode == RESULT_OK) {
                finishInit();
            } else {
                finish();
            }
        }
    }
}
