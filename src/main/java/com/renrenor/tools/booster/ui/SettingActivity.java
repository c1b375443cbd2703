package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.FloatWindowSettings;

/**
 * Settings screen: the floating bubble switch, the desktop shortcut page and the about page.
 */
public class SettingActivity extends ProcessBaseActivity implements View.OnClickListener {
    private TextView desktopShortcutItem;
    private TextView aboutItem;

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
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        Switch floatWindowSwitch = new Switch(this);
        floatWindowSwitch.setText(R.string.string_setting_list_item_open_float_window);
        floatWindowSwitch.setChecked(FloatWindowSettings.isFloatWindowEnabled(getApplicationContext()));
        floatWindowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefsUtils.putBoolean(getApplicationContext(), "sp_key_is_open_float_window", isChecked);
                // The service reads the preference again and shows or hides the bubble.
                BoostFloatService.start(getApplicationContext());
            }
        });
        layout.addView(floatWindowSwitch);

        desktopShortcutItem = new TextView(this);
        desktopShortcutItem.setText(R.string.string_setting_list_item_desktop_shortcut);
        desktopShortcutItem.setOnClickListener(this);
        layout.addView(desktopShortcutItem);

        aboutItem = new TextView(this);
        aboutItem.setText(R.string.string_setting_list_item_about_title);
        aboutItem.setOnClickListener(this);
        layout.addView(aboutItem);

        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        if (v == desktopShortcutItem) {
            startActivity(new Intent(this, SettingDesktopActivity.class));
        } else if (v == aboutItem) {
            startActivity(new Intent(this, AboutActivity.class));
        }
    }
}
