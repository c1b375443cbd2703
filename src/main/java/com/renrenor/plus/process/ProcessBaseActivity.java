/*
 * Base activity that counts live instances per subclass in ProcessTracker from onCreate to
 * onDestroy, so the tracker can end the process once none remain. On each creation it also writes
 * a last-visit time to shared preferences, through one static Handler on the background looper.
 * onStart and onStop retain and release the instance with BoosterUiController, and finish and
 * startActivity call overridePendingTransition(-1, -1) after the superclass call.
 */
package com.renrenor.plus.process;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.commonlib.CommonBaseActivity;
import com.android.commonlib.util.BackgroundLooper;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.tools.booster.common.BoosterUiController;
import com.dorvotix.rx.Rx;

public abstract class ProcessBaseActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Rx.verify(getApplicationContext());
        String name = getClass().getSimpleName();
        // Keyed by the class hash code, not the instance, so two open instances of one subclass
        // share a count of 2; onDestroy must decrement the same key.
        ProcessTracker.increase(getClass().hashCode());
        if (handler == null) {
            // Created once and shared by every subclass; lifecycle callbacks run on the main
            // thread, so the null check builds at most one handler per process.
            handler = new Handler(BackgroundLooper.getBackgroundLooper()) {
                @Override
                public final void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 100:
                            SharedPrefsUtils.putLong(getApplicationContext(), "sp_key_last_visit_time", System.currentTimeMillis());
                            // Removes any other queued 100 messages, so several creations in quick
                            // succession can collapse into one write.
                            removeMessages(100);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        handler.sendEmptyMessage(100);
    }

    private static Handler handler = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        String name = getClass().getSimpleName();
        // The package name is recorded as the process name that the delayed kill must match.
        ProcessTracker.decrease(getClass().hashCode(), getPackageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        BoosterUiController.retain(getApplicationContext(), hashCode());
    }

    @Override
    public void onStop() {
        super.onStop();
        BoosterUiController.release(getApplicationContext(), hashCode());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(-1, -1);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(-1, -1);
    }
}
