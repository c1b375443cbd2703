package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.renrenor.base.prefs.BillingState;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.FloatWindowSettings;
import com.renrenor.tools.booster.service.CoreService;
import com.renrenor.tools.booster.whitelist.UserWhiteListActivity;

/**
 * Settings screen: the floating bubble and where it shows, the junk reminder notification, the
 * temperature unit, the boost whitelist, the desktop shortcut page, the update check and the about
 * page.
 */
public class SettingActivity extends ProcessBaseActivity implements View.OnClickListener {
    private LinearLayout root;
    private View whiteListItem;
    private View desktopShortcutItem;
    private View updateItem;
    private View aboutItem;

    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_btn_back).setOnClickListener(this);
        root = (LinearLayout) findViewById(R.id.setting_root_linear_layout);

        LinearLayout floatGroup = addGroup(R.string.string_setting_list_item_float_window);
        Switch floatWindowSwitch = addSwitch(floatGroup, R.id.setting_checkbox_open_float_window, R.string.string_setting_list_item_open_float_window,
                FloatWindowSettings.isFloatWindowEnabled(getApplicationContext()));
        floatWindowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefsUtils.putBoolean(getApplicationContext(), "sp_key_is_open_float_window", isChecked);
                // The service reads the preference again and shows or hides the bubble.
                BoostFloatService.start(getApplicationContext());
            }
        });
        Switch desktopSwitch = addSwitch(floatGroup, R.id.setting_checkbox_show_in_desktop, R.string.string_setting_list_item_show_in_desktop,
                FloatWindowSettings.isShowInDesktop(getApplicationContext()));
        desktopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefsUtils.putBoolean(getApplicationContext(), "sp_key_is_show_in_desktop", isChecked);
                BoostFloatService.start(getApplicationContext());
            }
        });
        addText(floatGroup, R.string.string_setting_list_item_show_in_desktop_tips);

        LinearLayout notificationGroup = addGroup(R.string.string_setting_list_item_notification);
        Switch notificationSwitch = addSwitch(notificationGroup, R.id.setting_checkbox_open_notification, R.string.string_setting_list_item_open_notification,
                SharedPrefsUtils.getBoolean(getApplicationContext(), "sp_key_is_open_notification", true));
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefsUtils.putBoolean(getApplicationContext(), "sp_key_is_open_notification", isChecked);
            }
        });
        addText(notificationGroup, R.string.string_setting_list_item_notification_desc);

        // 1 = Celsius, 2 = Fahrenheit; with none chosen yet the temperatures show in Celsius.
        RadioGroup unitGroup = new RadioGroup(this);
        addRadio(unitGroup, R.id.settings_cpu_celsius_checkbox, R.string.string_setting_list_item_cpu_unit_celsius);
        addRadio(unitGroup, R.id.settings_cpu_fahrenheit_checkbox, R.string.string_setting_list_item_cpu_unit_fahrenheit);
        unitGroup.check(BillingState.getTemperatureUnit(getApplicationContext()) == 2
                ? R.id.settings_cpu_fahrenheit_checkbox : R.id.settings_cpu_celsius_checkbox);
        unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPrefsUtils.putInt(getApplicationContext(), "sp_key_temperature_unit",
                        checkedId == R.id.settings_cpu_fahrenheit_checkbox ? 2 : 1);
            }
        });
        addGroup(R.string.string_setting_list_item_cpu_unit).addView(unitGroup);

        whiteListItem = addItem(R.string.string_setting_list_item_process_white_list);
        desktopShortcutItem = addItem(R.string.string_setting_list_item_desktop_shortcut);
        updateItem = addItem(R.string.string_update);
        aboutItem = addItem(R.string.string_setting_list_item_about_title);
    }

    /** A group of rows under its title (layout setting_list_group), added to the list. */
    private LinearLayout addGroup(int titleRes) {
        LinearLayout group = (LinearLayout) getLayoutInflater().inflate(R.layout.setting_list_group, root, false);
        ((TextView) group.findViewById(R.id.setting_list_group_title)).setText(titleRes);
        root.addView(group);
        return group;
    }

    private Switch addSwitch(LinearLayout group, int id, int textRes, boolean checked) {
        Switch item = new Switch(this);
        item.setId(id);
        item.setText(textRes);
        item.setChecked(checked);
        group.addView(item);
        return item;
    }

    private void addText(LinearLayout group, int textRes) {
        TextView text = new TextView(this);
        text.setText(textRes);
        text.setTextColor(0xFF757575);
        group.addView(text);
    }

    private void addRadio(RadioGroup group, int id, int textRes) {
        RadioButton button = new RadioButton(this);
        button.setId(id);
        button.setText(textRes);
        group.addView(button);
    }

    /** A row that opens its page: a group with only its title, which takes the tap. */
    private View addItem(int titleRes) {
        View item = addGroup(titleRes).findViewById(R.id.setting_list_group_title);
        item.setOnClickListener(this);
        return item;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_btn_back) {
            finish();
        } else if (v == whiteListItem) {
            startActivity(new Intent(this, UserWhiteListActivity.class));
        } else if (v == desktopShortcutItem) {
            startActivity(new Intent(this, SettingDesktopActivity.class));
        } else if (v == updateItem) {
            // CoreService runs the manual update check on this action.
            Intent intent = new Intent(this, CoreService.class);
            intent.setAction("com.renrenor.tools.booster.CUGD");
            startService(intent);
        } else if (v == aboutItem) {
            startActivity(new Intent(this, AboutActivity.class));
        }
    }
}
