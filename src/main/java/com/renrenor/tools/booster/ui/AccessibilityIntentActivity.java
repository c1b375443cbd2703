/*
 * Acts as an invisible relay: it takes an Intent from the EXTRA_INTENT extra, starts it and closes
 * itself, either at once when there is nothing to launch or two seconds after it resumes. New
 * intents delivered to a running instance go through the same path.
 */
package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class AccessibilityIntentActivity extends Activity {

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the intent and re-arming the 2-second finish on every resume means the activity
        // closes 2 s after its latest resume.
        setIntent(null);
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    private void launchIntent(Intent intent) {
        Intent i = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // A target that fails isLaunchable is treated as absent, so the activity finishes without
        // starting anything.
        if (i != null && !isLaunchable(i)) {
            i = null;
        }
        if (i == null) {
            overridePendingTransition(0, 0);
            finish();
        } else {
            try {
                startActivity(i);
            } catch (Exception e) {
            }
            overridePendingTransition(0, 0);
        }
    }

    private boolean isLaunchable(Intent target) {
        // Strips the URI permission grant flags from the target before it is resolved or started.
        target.setFlags(target.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        ActivityInfo info = target.resolveActivityInfo(getPackageManager(), 0);
        // Launchable when nothing resolves, when the resolved activity is exported, or when it
        // belongs to another package; only a non-exported activity of this app is refused.
        return info == null || info.exported || !getPackageName().equals(info.packageName);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        launchIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(1);
    }

}
