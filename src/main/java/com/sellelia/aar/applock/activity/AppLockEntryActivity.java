/*
 * Shows an entry screen whose single button leads into the app lock. The button opens password
 * verification when a password exists, and otherwise the main screen unless the screen was opened
 * from settings. start launches the screen as the root of a fresh task. isEntryEnabled and
 * setEntryEnabled read and write a stored flag.
 */
package com.sellelia.aar.applock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sellelia.aar.applock.AppLockLauncher;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.base.BaseLifeCycleActivity;
import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.track.StatisticsManager;

public class AppLockEntryActivity extends BaseLifeCycleActivity implements View.OnClickListener{
    private String fromSource;

    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, String from) {
        if (context != null) {
            Intent intent = new Intent(context, AppLockEntryActivity.class);
            // NEW_TASK with CLEAR_TASK removes the activities already in the target task, so this
            // screen becomes its root and can be started from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (!TextUtils.isEmpty(from)) {
                intent.putExtra("extra_from", from);
            }
            context.startActivity(intent);
        }
    }

    public static boolean isEntryEnabled(Context context) {
        // Defaults to true when key_can_entry has never been written.
        return AppLockPrefs.getBoolean(context, "key_can_entry", true);
    }

    public static void setEntryEnabled(Context context, boolean enabled) {
        AppLockPrefs.putBoolean(context, "key_can_entry", enabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_entry);
        setStatusBarColor(getResources().getColor(R.color.applock_entry_start));
        findViewById(R.id.applock_entry_btn).setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            fromSource = intent.getStringExtra("extra_from");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.applock_entry_btn) {
            if (AppLockPasswordInitActivity.hasPassword(getApplicationContext())) {
                AppLockVerifyPasswordActivity.startVerify(this, "act_entry", "act_main"
                        , Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                // With no password and a from_setting source, nothing is opened, but the screen
                // still closes below.
                if (!"from_setting".equals(fromSource)) {
                    AppLockMainActivity2.start(this);
                }
            }
            // Every button press logs the event and finishes the screen, whichever branch was
            // taken.
            StatisticsManager.logFunction(1062);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // startBridgeActivity runs before the default back handling finishes this screen.
        AppLockLauncher.startBridgeActivity(this);
        super.onBackPressed();
    }
}
