package com.sellelia.aar.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.utils.PasswordUtils;
import com.sellelia.aar.applock.utils.UiUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings change the lock type and the relock option; the security question resets the
 * password; the usage access guide leads back to the list once access is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockSettingsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppLockSetupTest.freshProcess();
        app = RuntimeEnvironment.getApplication();
        AppLockPrefs.putString(app, "k_l_pt", UiUtils.encodeString("0125"));
        PasswordUtils.setLockType(app, 0);
        AppLockPrefs.putString(app, "key_recovery_type", "recovery_type_question");
        AppLockPrefs.putString(app, "key_recovery_question", "What is your favourite film?");
        AppLockPrefs.putString(app, "key_recovery_answer", UiUtils.base64Encode("Alien"));
    }

    @Test
    public void settingsChangeTheLockTypeToPinAndTheRelockOption() throws Exception {
        AppLockSetupTest.grantUsageAccess(app);
        AppLockMainActivity2.start(app);
        AppLockMainActivity2 main = AppLockSetupTest.next(app, AppLockMainActivity2.class);
        main.findViewById(R.id.applock_main2_setting_btn).performClick();
        AppLockSettingActivity2 settings = AppLockSetupTest.next(main, AppLockSettingActivity2.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.applock_setting_pattern_options).getVisibility());

        settings.findViewById(R.id.applock_setting_unlock_function_numbers_layout).performClick();
        AppLockPasswordInitActivity init = AppLockSetupTest.next(settings, AppLockPasswordInitActivity.class);
        AppLockSetupTest.typePin(init.getWindow().getDecorView(), "2468");
        AppLockSetupTest.typePin(init.getWindow().getDecorView(), "2468");
        assertTrue(init.isFinishing());
        assertEquals(1, AppLockPrefs.getInt(app, "key_lock_type", 0));
        assertTrue(PasswordUtils.checkPassword(app, "2468"));

        settings.findViewById(R.id.applock_setting_lock_after_screenoff_layout).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.popupwindow_setting_lock_after_exit).performClick();
        assertEquals(0, AppLockPrefs.getInt(app, "key_relock_options", 1));
        assertEquals(app.getString(R.string.applock_lockview_lock_after_exit),
                ((TextView) settings.findViewById(R.id.applock_setting_lock_after_screenoff_text)).getText().toString());
    }

    @Test
    public void settingsTurnAppLockOffAndTheEntryScreenTurnsItBackOnAfterThePin() throws Exception {
        AppLockSetupTest.grantUsageAccess(app);
        AppLockPrefs.putString(app, "k_l_p", UiUtils.encodeString("1234"));
        PasswordUtils.setLockType(app, 1);
        AppLockSettingActivity2 settings = Robolectric.buildActivity(AppLockSettingActivity2.class).setup().get();
        settings.findViewById(R.id.applock_setting_switch_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertFalse(AppLockEntryActivity.isEntryEnabled(app));

        AppLockEntryActivity entry = AppLockSetupTest.next(settings, AppLockEntryActivity.class);
        entry.findViewById(R.id.applock_entry_btn).performClick();
        AppLockVerifyPasswordActivity verify = AppLockSetupTest.next(entry, AppLockVerifyPasswordActivity.class);
        AppLockSetupTest.typePin(verify.getWindow().getDecorView(), "1234");
        assertTrue(AppLockEntryActivity.isEntryEnabled(app));
        assertEquals(AppLockMainActivity2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void securityQuestionResetsThePassword() {
        Intent intent = new Intent(app, AccountVerifyActivity.class).putExtra("package_name", "com.example.notes");
        AccountVerifyActivity verify = Robolectric.buildActivity(AccountVerifyActivity.class, intent).setup().get();
        assertEquals("What is your favourite film?",
                ((TextView) verify.findViewById(R.id.security_activity_question_textview)).getText().toString());

        ((TextView) verify.findViewById(R.id.security_activity_answer_edittext)).setText("Jaws");
        verify.findViewById(R.id.security_activity_confirm_btn).performClick();
        TextView error = (TextView) verify.findViewById(R.id.error_activity_textview);
        assertEquals(app.getString(R.string.applock_security_answer_wrong), error.getText().toString());
        assertFalse(verify.isFinishing());

        ((TextView) verify.findViewById(R.id.security_activity_answer_edittext)).setText(" alien ");
        verify.findViewById(R.id.security_activity_confirm_btn).performClick();
        assertTrue(verify.isFinishing());
        AppLockPasswordInitActivity init = AppLockSetupTest.next(verify, AppLockPasswordInitActivity.class);
        // The pattern was in use; the reset may switch to a PIN
        init.findViewById(R.id.applock_password_text_change_type).performClick();
        AppLockSetupTest.typePin(init.getWindow().getDecorView(), "9753");
        AppLockSetupTest.typePin(init.getWindow().getDecorView(), "9753");
        assertTrue(init.isFinishing());
        assertTrue(PasswordUtils.checkPassword(app, "9753"));
        assertEquals(app.getString(R.string.applock_lockview_change_password_save_id), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountCheckWithoutAnyAccountOrEmailSaysSoInsteadOfCrashing() {
        AppLockPrefs.putString(app, "key_recovery_type", "recovery_type_google");
        AccountVerifyActivity verify = Robolectric.buildActivity(AccountVerifyActivity.class,
                new Intent(app, AccountVerifyActivity.class)).setup().get();
        verify.findViewById(R.id.account_verify_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.applock_gp_no_accounts), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usageAccessGuideTappedTwiceLeavesNoOverlayAfterOneTouch() {
        AppLockPermissionGuideActivity.start(app);
        AppLockPermissionGuideActivity guide = AppLockSetupTest.next(app, AppLockPermissionGuideActivity.class);
        View enable = guide.findViewById(R.id.applock_permission_guide_continue_btn);
        // A quick double tap, then a touch on the hint over the settings screen closes it
        enable.performClick();
        enable.performClick();
        List<View> hints = usageGuideOverlays();
        hints.get(hints.size() - 1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(0, usageGuideOverlays().size());
    }

    private List<View> usageGuideOverlays() {
        List<View> hints = new ArrayList<>();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.tv_Hint) != null) {
                hints.add(view);
            }
        }
        return hints;
    }

    @Test
    public void usageAccessGuideReturnsToTheListOnceGranted() throws Exception {
        AppLockPermissionGuideActivity.start(app);
        AppLockPermissionGuideActivity guide = AppLockSetupTest.next(app, AppLockPermissionGuideActivity.class);
        // The user grants usage access; the lock service's app-ops watcher announces it
        AppLockSetupTest.grantUsageAccess(app);
        app.sendBroadcast(new Intent("usagestats_activate").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.isFinishing());
        assertEquals(AppLockMainActivity2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
