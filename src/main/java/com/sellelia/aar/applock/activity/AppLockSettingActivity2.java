/*
 * Settings screen for the lock feature that reads and writes lock preferences through AppLockPrefs
 * and opens other screens to change the password or recovery. onCreate binds the views, sends row
 * clicks to onClick and shows the stored relock mode. onResume refreshes the lock-type checkboxes,
 * the recovery row and the pattern options each time the screen comes back, so changes made in
 * launched screens show up. The switches cannot be clicked themselves; their rows flip the stored
 * value and then mirror it on the switch. The main switch row opens a confirm dialog whose right
 * button disables the lock entry and leaves through AppLockEntryActivity.
 */
package com.sellelia.aar.applock.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellelia.aar.applock.AppLockManager;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.base.BaseProtectedActivity;
import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.f.MessageDialog;
import com.sellelia.aar.applock.track.LoggerHolder;
import com.sellelia.aar.applock.track.StatisticsManager;
import com.sellelia.aar.applock.utils.DialogDismisser;
import com.sellelia.aar.applock.utils.PasswordResetUtils;
import com.sellelia.aar.applock.utils.PopupUtils;
import com.sellelia.aar.applock.utils.RecoveryUtils;
import com.sellelia.aar.applock.widget.CommonCheckBox;
import com.sellelia.aar.applock.widget.LockPopupWindow;
import com.sellelia.aar.applock.widget.SwitchButton;

public class AppLockSettingActivity2 extends BaseProtectedActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final boolean DEBUG = AppConfig2.debug;

    private ImageView backButton;
    private CommonCheckBox numbersCheckBox;
    private CommonCheckBox patternCheckBox;
    private View numbersLayout;
    private View patternLayout;

    /**
     * Shows which recovery method is set; onResume fills it along with safePasswordDescription.
     */
    private TextView safePasswordText;
    private TextView safePasswordDescription;
    private View googleIdLayout;

    private TextView lockAfterScreenOffText;
    private View lockAfterScreenOffLayout;

    /**
     * Holds the pattern-only rows; onResume shows it for lock type 0 and hides it for type 1.
     */
    private LinearLayout patternOptions;
    private View patternVisibleLayout;
    private View vibrationLayout;
    /**
     * These switches only display state; their rows handle the taps.
     */
    private SwitchButton patternVisibleSwitch;
    private SwitchButton vibrationSwitch;

    private View switchLayout;
    /**
     * Display-only; tapping its row opens disableDialog instead of toggling.
     */
    private SwitchButton mainSwitch;

    /**
     * Built on the first tap of the main switch row and reused on later taps.
     */
    private MessageDialog disableDialog;
    /**
     * Inflated on first use; each tap on its row either shows it or, if it is already showing,
     * closes it.
     */
    private LockPopupWindow lockAfterPopup;

    /**
     * No task flags are set, so the settings screen opens in the caller's task.
     */
    public static void start(Context context){
        if (context != null){
            Intent intent = new Intent(context, AppLockSettingActivity2.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsManager.logFunction(1034);
        setContentView(R.layout.activity_applock_setting2);

        final int color = getResources().getColor(
                R.color.al_color_common_status_bar);
        setStatusBarColor(color);

        backButton = (ImageView) findViewById(R.id.applock_setting_btn_back);
        numbersLayout = findViewById(R.id.applock_setting_unlock_function_numbers_layout);
        patternLayout = findViewById(R.id.applock_setting_unlock_function_partten_layout);
        googleIdLayout = findViewById(R.id.applock_setting_safe_password_set_google_id_layout);

        numbersCheckBox = (CommonCheckBox) findViewById(R.id.applock_setting_unlock_function_numbers_checkbox);
        patternCheckBox = (CommonCheckBox) findViewById(R.id.applock_setting_unlock_function_partten_checkbox);

        safePasswordDescription = (TextView) findViewById(R.id.applock_setting_safe_password_description);

        lockAfterScreenOffLayout = findViewById(R.id.applock_setting_lock_after_screenoff_layout);
        lockAfterScreenOffText = (TextView) findViewById(R.id.applock_setting_lock_after_screenoff_text);
        safePasswordText = (TextView) findViewById(R.id.applock_setting_safe_password_text);

        patternOptions = (LinearLayout) findViewById(R.id.applock_setting_pattern_options);
        patternVisibleLayout = findViewById(R.id.applock_setting_pattern_visible_layout);
        vibrationLayout = findViewById(R.id.applock_setting_enable_vibration_layout);

        patternVisibleSwitch = (SwitchButton) findViewById(R.id.applock_setting_pattern_visible);
        vibrationSwitch = (SwitchButton) findViewById(R.id.applock_setting_enable_vibration);

        switchLayout = findViewById(R.id.applock_setting_switch_layout);
        mainSwitch = (SwitchButton) findViewById(R.id.applock_setting_switch_checkbox);

        backButton.setOnClickListener(this);

        numbersLayout.setOnClickListener(this);
        patternLayout.setOnClickListener(this);

        googleIdLayout.setOnClickListener(this);

        lockAfterScreenOffLayout.setOnClickListener(this);

        patternVisibleLayout.setOnClickListener(this);
        vibrationLayout.setOnClickListener(this);

        switchLayout.setOnClickListener(this);

        // With clicks off, taps reach the parent rows, whose onClick handlers save the new value
        // before updating the switch.
        patternVisibleSwitch.setClickable(false);
        vibrationSwitch.setClickable(false);
        mainSwitch.setClickable(false);
        // The relock mode defaults to 1; 0 shows the lock-after-exit text, 1 the screen-off text,
        // and any other value keeps the layout's text.
        int relockMode = AppLockPrefs.getInt(this,
                "key_relock_options",
                1);
        switch (relockMode) {
            case 0:
                lockAfterScreenOffText.setText(getString(R.string.applock_lockview_lock_after_exit));
                break;
            case 1:
                lockAfterScreenOffText.setText(getString(R.string.applock_setting_item_title_lock_after_screenoff));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so a lock type chosen in the password init screen shows on
        // return; stored 0 checks the pattern box and 1 the numbers box, and other values leave
        // both unchanged.
        int lockType = AppLockPrefs.getInt(getApplicationContext(),
                "key_lock_type", 0);
        switch (lockType) {
            case 0:
                numbersCheckBox.setChecked(false);
                patternCheckBox.setChecked(true);
                break;
            case 1:
                numbersCheckBox.setChecked(true);
                patternCheckBox.setChecked(false);
                break;

            default:
                break;
        }

        // Only the two known recovery types update the row; any other value keeps what was shown
        // before. The local final Strings can serve as case labels because they are compile-time
        // constants.
        final String recoveryType = RecoveryUtils.getRecoveryType(getApplicationContext());
        final String recoveryTypeGoogle = "recovery_type_google";
        final String recoveryTypeQuestion = "recovery_type_question";
        switch (recoveryType) {
            case recoveryTypeGoogle:
                safePasswordText.setText(R.string.applock_lockview_change_password_save_id);
                safePasswordDescription.setText(PasswordResetUtils.getSavedEmail(this));
                break;
            case recoveryTypeQuestion:
                safePasswordText.setText(R.string.security_question);
                // The saved question is shown as the description; a missing key gives null.
                safePasswordDescription.setText(AppLockPrefs.getString(this, "key_recovery_question", null));
                break;
            default:
                break;

        }

        // Type 0 restores both pattern switches from preferences and shows their options; type 1
        // hides them; other values change nothing.
        int type = AppLockPrefs.getInt(getApplicationContext(), "key_lock_type",
                0);
        switch (type) {
            case 0:
                // Defaults here, true for stealth and false for vibration, match those in
                // onClick's toggles, so an unset key looks the same in both places.
                final boolean isInStealthMode = AppLockPrefs.getBoolean(this,
                        "key_is_in_stealth_mode", true);

                patternVisibleSwitch.setChecked(isInStealthMode);

                final boolean isVibrateEnabled = AppLockPrefs.getBoolean(this,
                        "key_is_vibrate_enabled", false);

                vibrationSwitch.setChecked(isVibrateEnabled);

                patternOptions.setVisibility(View.VISIBLE);
                break;
            case 1:

                patternOptions.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.applock_setting_btn_back) {
            finish();
        } else if (id == R.id.applock_setting_unlock_function_numbers_layout) {
            // The init screen gets 2 from the numbers row and 1 from the pattern row; the outcome
            // shows up through onResume on return.
            AppLockPasswordInitActivity.start(this, 2);
        } else if (id == R.id.applock_setting_unlock_function_partten_layout) {
            AppLockPasswordInitActivity.start(this, 1);
        } else if (id == R.id.applock_setting_safe_password_set_google_id_layout) {
            try {
                // Exceptions from the data manager are ignored so the reset screen still opens.
                AppLockManager.getDataManager().enableFlag(0);
            } catch (Exception e) {
            }
            AppLockGpResetActivity.start(this, null, null);
        } else if (id == R.id.applock_setting_lock_after_screenoff_layout) {
            // toggle the relock options popup
            if (lockAfterPopup != null && lockAfterPopup.isShowing()) {
                lockAfterPopup.dismiss();
            } else {
                if (lockAfterPopup == null) {
                    View contentView = View.inflate(this, R.layout.popupwindow_setting_lock, null);
                    lockAfterPopup = new LockPopupWindow(contentView);
                    lockAfterPopup.listener = new LockPopupWindow.LockPopupListener(){
                        @Override
                        public void onScreenOffSelected(String showText) {
                            setRelockOption(1, showText);
                        }

                        @Override
                        public void onExitSelected(String showText) {
                            setRelockOption(0, showText);
                        }

                        // Both choices come here: it closes the popup, shows the chosen label and
                        // saves the mode (1 for screen off, 0 for exit) that onCreate reads back.
                        private void setRelockOption(int relockMode, String showText) {
                            PopupUtils.dismissPopup(lockAfterPopup);
                            if (lockAfterScreenOffText != null) {
                                lockAfterScreenOffText.setText(showText);
                            }
                            // save relock options
                            AppLockPrefs.putInteger(getApplicationContext(), "key_relock_options", relockMode);
                        }
                    };
                }
                if (lockAfterScreenOffLayout != null) {
                    // The offset is minus the row's height, e.g. -48 for a 48 px row; before
                    // layout getHeight is 0, which gives no offset.
                    final int offsetY = -lockAfterScreenOffLayout.getHeight();
                    PopupUtils.showPopupAsDropDown(lockAfterPopup, lockAfterScreenOffLayout, offsetY);
                }
            }
        }else if (id == R.id.applock_setting_pattern_visible_layout) {
            // Toggles from the stored value rather than the switch state, writes it back, then
            // mirrors it on the switch; the default true matches onResume.
            boolean isInStealthMode = AppLockPrefs.getBoolean(getApplicationContext(),
                    "key_is_in_stealth_mode", true);
            isInStealthMode = !isInStealthMode;
            AppLockPrefs.putBoolean(getApplicationContext(), "key_is_in_stealth_mode",
                    isInStealthMode);
            patternVisibleSwitch.setChecked(isInStealthMode);
        } else if (id == R.id.applock_setting_enable_vibration_layout) {
            // Same pattern as stealth mode, with false as the default, as in onResume.
            boolean isVibrateEnabled = AppLockPrefs.getBoolean(getApplicationContext(),
                    "key_is_vibrate_enabled", false);
            isVibrateEnabled = !isVibrateEnabled;
            AppLockPrefs.putBoolean(getApplicationContext(),
                    "key_is_vibrate_enabled", isVibrateEnabled);
            vibrationSwitch.setChecked(isVibrateEnabled);
        } else if (id == R.id.applock_setting_switch_layout) {
            StatisticsManager.logFunction(
                    1060);
            if (disableDialog == null) {
                disableDialog = new MessageDialog(this);
                // Left button only closes the dialog; right button confirms disabling.
                disableDialog.listener = new MessageDialog.ButtonListener() {
                    @Override
                    public void onLeftClick(MessageDialog dialog) {
                        DialogDismisser.dismiss(dialog);
                    }

                    @Override
                    public void onRightClick(MessageDialog dialog) {
                        DialogDismisser.dismiss(dialog);
                        StatisticsManager
                                .logFunction(
                                        1061);
                        // Disables the entry before logging and before opening
                        // AppLockEntryActivity with "from_setting", then closes settings.
                        AppLockEntryActivity.setEntryEnabled(
                                getApplicationContext(),
                                false);
                        LoggerHolder.logEvent(
                                "applock_enable", true, false);
                        AppLockEntryActivity.start(AppLockSettingActivity2.this, "from_setting");
                        finish();
                    }
                };
                disableDialog.setMessage(R.string.string_applock_dialog_message);
                disableDialog.setLeftText(R.string.applock_gp_reset_dialog_cancel);
                disableDialog.setRightText(R.string.string_disable);
            }
            // If the dialog's Activity is finishing, the thrown exception skips show(), because
            // showing a dialog on a finishing Activity can fail; that and any other Throwable are
            // ignored.
            Dialog dialog = disableDialog;
            if (dialog != null) {
                try {
                    Context dialogContext = dialog.getContext();
                    if (dialogContext instanceof Activity) {
                            Activity activity = (Activity)dialogContext;
                        if (activity.isFinishing()) {
                            throw new Exception();
                        }
                    }
                    // The isShowing check stops repeated taps from showing the dialog twice.
                    if (!dialog.isShowing()) dialog.show();
                }
                catch (Throwable e) {
                    ;
                }
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes a switch state straight to preferences under the same keys that the row toggles
        // in onClick use.
        int id = buttonView.getId();
        if (id == R.id.applock_setting_pattern_visible) {
            AppLockPrefs.putBoolean(this, "key_is_in_stealth_mode", isChecked);
        } else if (id == R.id.applock_setting_enable_vibration) {
            AppLockPrefs.putBoolean(this, "key_is_vibrate_enabled", isChecked);
        }
    }
}
