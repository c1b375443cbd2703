package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.renrenor.tools.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingDesktopActivityTest {

    /** Settings open the shortcut page, whose rows install the one-tap boost and hibernate shortcuts. */
    @Test
    public void rowsInstallOneTapShortcuts() {
        Application app = RuntimeEnvironment.getApplication();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (android.view.View v : settings.findViewById(android.R.id.content).getTouchables()) {
            if (v instanceof android.widget.TextView && app.getString(R.string.string_setting_list_item_desktop_shortcut)
                    .contentEquals(((android.widget.TextView) v).getText())) {
                v.performClick();
            }
        }
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingDesktopActivity.class.getName(), page.getComponent().getClassName());
        Activity desktop = Robolectric.buildActivity(SettingDesktopActivity.class, page).setup().get();

        desktop.findViewById(R.id.setting_add_one_tap_boost).performClick();
        assertShortcut(app, OneTapCleanActivity.class, app.getString(R.string.string_setting_list_item_one_tab_boost));
        desktop.findViewById(R.id.setting_add_one_tap_hibernate).performClick();
        assertShortcut(app, OneTapTurboCleanWithoutLockActivity.class, app.getString(R.string.string_setting_list_item_sleep_and_screenoff));
        assertTrue(app.getSharedPreferences("shared_prefs", 0) != null);
    }

    private static void assertShortcut(Application app, Class<? extends Activity> target, String name) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals(name, install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(target.getName(), launch.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertTrue(app.getPackageManager().resolveActivity(launch, 0) != null);
    }
}
