package com.sellelia.aar.applock.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.base.BaseLifeCycleActivity;
import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.service.ProtectedActivityWatcher;
import com.sellelia.aar.applock.utils.PasswordUtils;
import com.sellelia.aar.applock.widget.LockView;

/**
 * Asks for the app lock password (pattern or PIN, whichever is set) and hands a match to the
 * subclass. Extras "extra_from" and "extra_to" name the screens it was opened from and leads to.
 */
public abstract class AppLockPasswordActivity extends BaseLifeCycleActivity {

    protected String fromActivity;
    protected String toActivity;
    protected LockView lockView;

    /**
     * The way into app lock: verify the password when one is set, else the app list, whose
     * permission button sets one up.
     */
    public static void start(Context context) {
        if (AppLockPasswordInitActivity.hasPassword(context)) {
            AppLockVerifyPasswordActivity.startVerify(context, null, "act_main");
        } else {
            AppLockMainActivity2.start(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromActivity = getIntent().getStringExtra("extra_from");
        toActivity = getIntent().getStringExtra("extra_to");
        lockView = new LockView(this);
        setContentView(lockView);
        boolean pin = AppLockPrefs.getInt(this, "key_lock_type", 0) == 1;
        lockView.setLockType(pin ? LockView.LOCK_PASSWORD : LockView.LOCK_PATTERN);
        lockView.setChangeTypeButtonVisible(false);
        lockView.setStepNumberViewVisible(false);
        lockView.setMoreBtnVisible(false);
        lockView.setLockViewCallback(new LockView.LockViewCallback() {
            @Override
            public void onInputStart() {
            }

            @Override
            public void onPasswordComplete(String password) {
                onPasswordInput(LockView.LOCK_PASSWORD, password, PasswordUtils.checkPassword(getApplicationContext(), password));
            }

            @Override
            public void onPatternComplete(int count, String password) {
                onPasswordInput(LockView.LOCK_PATTERN, password, PasswordUtils.checkPasswordTip(getApplicationContext(), password));
            }

            @Override
            public void onMoreClicked(View v) {
            }

            @Override
            public void onTypeChanged() {
            }

            @Override
            public void onBack() {
                onBackPressed();
            }
        });
    }

    private void onPasswordInput(int passwordType, String password, boolean matched) {
        if (matched) {
            ProtectedActivityWatcher.onPasswordVerified();
            onVerifySuccess(passwordType, password);
        } else {
            lockView.showContentText(R.string.applock_text_set_password_two_error);
            lockView.resetInput();
        }
    }

    @Override
    public void onBackPressed() {
        if (!handleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * @param passwordType {@link LockView#LOCK_PATTERN} or {@link LockView#LOCK_PASSWORD}
     */
    protected abstract void onVerifySuccess(int passwordType, String password);

    /**
     * @return true when the back press was handled
     */
    protected abstract boolean handleBack();
}
