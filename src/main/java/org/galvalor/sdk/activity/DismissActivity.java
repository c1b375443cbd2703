/*
 * Hosts the locker overlay. Creating this activity attaches a shared LockerMainView through the
 * window manager and sets immersive system UI on the activity's own window. The view, window
 * manager, layout params and extra views all live in LockerWindowManager statics, so this class
 * and LockerWindowManager share that state across calls. launch starts the activity only when
 * PermissionUtils reports permission. dismiss removes the overlay views and finishes the instance
 * remembered in a static field.
 */
package org.galvalor.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.galvalor.sdk.fragment.view.LockerMainView;
import org.galvalor.sdk.utils.PermissionUtils;
import org.galvalor.sdk.utils.LockerWindowManager;

public class DismissActivity extends Activity {
    /**
     * Set to true in onCreate and back to false in onDestroy, so it reflects whether an instance
     * is between those two callbacks.
     */
    public static boolean visible = false;
    /**
     * Remembers the last created instance so that the static dismiss can finish it; dismiss resets
     * it to null.
     */
    private static DismissActivity dismissActivity = null;

    @SuppressWarnings("unused")
    private static final String TAG = DismissActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dismissActivity = this;
        visible = true;
        // An existing overlay view is reused, so repeated launches attach the same instance;
        // dismiss nulls it so the next creation builds a fresh one.
        if (LockerWindowManager.lockerView == null) {
            LockerWindowManager.lockerView = new LockerMainView(this);
        }
        if (LockerWindowManager.windowManager == null) {
            LockerWindowManager.init(this);
        }
        // layoutParams is dereferenced here, so it must already be set, either by init or by an
        // earlier call.
        LockerWindowManager.layoutParams.gravity = Gravity.CENTER;
        try {
            // The window manager throws if the view already has a parent, for example after a
            // second onCreate without a dismiss. That exception is swallowed so the listener and
            // setup below still run.
            LockerWindowManager.windowManager.addView(LockerWindowManager.lockerView, LockerWindowManager.layoutParams);
        } catch (Exception ignored) {
        }
        LockerWindowManager.lockerView.setOnSystemUiVisibilityChangeListener(new LockerWindowManager.SystemUiListener());
        LockerWindowManager.setupView(LockerWindowManager.lockerView);
        // System UI flags are chosen by API level. API 21 and above hides the status and
        // navigation bars with sticky immersion and makes both bars transparent. API 16 to 20 only
        // lays content out behind the bars. Below 16 the bars are only dimmed.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                // The bar colors set on the next two lines take effect only while this flag is
                // set.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
        } else if (Build.VERSION.SDK_INT < 19 && Build.VERSION.SDK_INT >= 16) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT < 16) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only visible is reset here. The overlay view and the static instance reference remain
        // until dismiss is called.
        visible = false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Synchronized on the class, the same lock dismiss uses, so a launch and a dismiss never
     * overlap. Without permission, the call does nothing.
     */
    public synchronized static void launch(Context context) {
        if(PermissionUtils.hasPermission(context)) {
            Intent intent = new Intent(context, DismissActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Order matters: every extra view is removed first, then the main overlay is released and
     * removed, and finally the hosting activity is finished.
     */
    public synchronized static void dismiss() {
        if (LockerWindowManager.lockerView != null && LockerWindowManager.windowManager != null) {
            try {
                if (LockerWindowManager.extraViews != null && LockerWindowManager.extraViews.size() > 0) {
                    for (int i = 0; i < LockerWindowManager.extraViews.size(); i++) {
                        LockerWindowManager.windowManager.removeViewImmediate(LockerWindowManager.extraViews.get(i));
                    }
                    LockerWindowManager.extraViews.clear();
                }
                LockerWindowManager.lockerView.release();
                LockerWindowManager.windowManager.removeViewImmediate(LockerWindowManager.lockerView);
            } catch (Exception ignored) {
                // If anything in the first pass throws, the main view's release and removal are
                // retried once, outside any try, so a second failure propagates to the caller.
                if (LockerWindowManager.lockerView != null && LockerWindowManager.windowManager != null) {
                    LockerWindowManager.lockerView.release();
                    LockerWindowManager.windowManager.removeViewImmediate(LockerWindowManager.lockerView);
                }
            }
            // Cleared so that the next onCreate builds a new LockerMainView instead of reusing a
            // detached one.
            LockerWindowManager.lockerView = null;
        }

        // The activity is finished through the remembered instance because this method is static.
        // Clearing the reference keeps a later dismiss from finishing the same activity again.
        if (dismissActivity != null) {
            dismissActivity.finish();
            dismissActivity = null;
        }
    }
}
