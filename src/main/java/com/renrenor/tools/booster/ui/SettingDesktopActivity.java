/*
 * Settings screen from which the user adds home-screen shortcuts for one-tap boost and one-tap
 * hibernate. onCreate binds the click listeners and derives the tracking source from the from
 * extra. onClick logs the tap, shows a toast, and asks ShortcutUtils to create or refresh the
 * shortcut for the matching activity. It then records in shared preferences that such a shortcut
 * was created. showToast reuses a single Toast instance.
 */
package com.renrenor.tools.booster.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.commonlib.util.ToastHelper;
import com.renrenor.global.utils.ShortcutUtils;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;

public class SettingDesktopActivity extends ProcessBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private LinearLayout oneTapBoostItem;
    private LinearLayout oneTapHibernateItem;
    private LinearLayout gameBoosterItem;
    /**
     * Analytics source label, fixed once in onCreate.
     */
    private String source = "";
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_desktop);
        // 设置状态栏颜色
        setStatusBarColor(getResources().getColor(R.color.color_common_status_bar));

        backButton = (ImageView) findViewById(R.id.setting_desktop_btn_back);
        oneTapBoostItem = (LinearLayout) findViewById(R.id.setting_add_one_tap_boost);
        oneTapHibernateItem = (LinearLayout) findViewById(R.id.setting_add_one_tap_hibernate);
        gameBoosterItem = (LinearLayout) findViewById(R.id.setting_add_game_booster);

        backButton.setOnClickListener(this);
        oneTapBoostItem.setOnClickListener(this);
        oneTapHibernateItem.setOnClickListener(this);
        gameBoosterItem.setOnClickListener(this);

        Intent intent = getIntent();
        // Only from == 1 counts as Desktop; a missing extra (-1) or any other value gives
        // ShortcutPage.
        int from = intent.getIntExtra("from", -1);
        if (from == 1) {
            source = "Desktop";
        } else {
            source = "ShortcutPage";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_desktop_btn_back:
                SettingDesktopActivity.this.finish();
                break;
            case R.id.setting_add_one_tap_boost:
                EventTracker.logClickSource(source, "One Tap Boost", null);
                showToast(getApplicationContext(), getString(R.string.one_tap_boost_shortcut_toast));

                // The shortcut opens OneTapCleanActivity, and one_tap_clean_shortcut is its
                // shortcut id.
                ComponentName component = new ComponentName(getApplicationContext(), OneTapCleanActivity.class);

                ShortcutUtils.refreshShortcut(getApplicationContext(), getString(R.string.string_setting_list_item_one_tab_boost),
                        R.drawable.ic_clean_shortcut, component, "one_tap_clean_shortcut", true);
                // Sets both the boost-specific flag and the general flag that the hibernate
                // shortcut also sets.
                SharedPrefsUtils.putBoolean(getApplicationContext(), "sp_key_ever_created_boost_shortcut", true);
                SharedPrefsUtils.putBoolean(getApplicationContext(), "sp_key_ever_created_shortcut", true);
                break;
            case R.id.setting_add_one_tap_hibernate:
                // This entry logs with the fixed label ShortcutsPage rather than the source field.
                EventTracker.logSimpleClick("1-Tap Hibernate", "ShortcutsPage");
                showToast(getApplicationContext(), getString(R.string.one_tap_hibernate_shortcut_toast));
                ComponentName hibernateTurboComponent = new ComponentName(getApplicationContext(), OneTapTurboCleanWithoutLockActivity.class);
                ShortcutUtils.refreshShortcut(getApplicationContext(), getString(R.string.string_setting_list_item_sleep_and_screenoff),
                        R.drawable.onetap_turbo_boost, hibernateTurboComponent, "one_tap_turbo_boost_shortcut", true);
                SharedPrefsUtils.putBoolean(getApplicationContext(), "sp_key_ever_created_hibernate_shortcut", true);
                SharedPrefsUtils.putBoolean(getApplicationContext(), "sp_key_ever_created_shortcut", true);
                break;
        }
    }

    /**
     * The Toast is created on first use and only its text is replaced afterwards, so rapid taps
     * update the visible message instead of queuing new toasts.
     */
    private void showToast(final Context context, final CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        ToastHelper.showSafely(toast);
    }
}
