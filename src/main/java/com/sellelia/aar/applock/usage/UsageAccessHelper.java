/*
 * Checks whether the app holds usage-stats access and guides the user to grant it. The check asks
 * AppOpsManager about the app's own uid and treats devices before Lollipop as satisfied.
 * showUsageGuide puts a full-screen hint window with a looping slide animation on screen, then
 * opens the usage-access settings screen. The hint goes away on a touch, the Back key, or a Home
 * or Recents press. The window manager, overlay view and home watcher live in static fields, so
 * only the latest guide is tracked and each call first tears down the previous one.
 */
package com.sellelia.aar.applock.usage;

import android.annotation.TargetApi;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelia.aar.applock.AppDialogs;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.j.AppLockSafeCalls;
import com.renrenor.tools.booster.common.BoosterUiController;
import com.sellelia.aar.applock.utils.HomeWatcher;
import com.sellelia.aar.applock.utils.UiUtils;

/**
 * Helper class for checking usage access.
 */
public final class UsageAccessHelper {

    static final boolean DEBUG = AppConfig2.debug;

    /**
     * Removal paths leave these fields set, so the same view can be removed more than once; each
     * removal catches the exception that can follow.
     */
    static WindowManager windowManager = null;
    static View overlayView;
    static HomeWatcher homeWatcher = null;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean hasUsageAccess(Context ctx) {
        // Stays false before Lollipop and on any failure below.
        boolean granted = false;

        if (isLollipopOrLater()) {
            try {
                PackageManager packageManager = ctx.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager)ctx.getSystemService(Context.APP_OPS_SERVICE);
                // Looks up the op for this app's own uid and package; only MODE_ALLOWED counts, so
                // MODE_DEFAULT or MODE_IGNORED read as not granted.
                int mode = appOpsManager.checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, ctx.getPackageName());
                granted = (mode == AppOpsManager.MODE_ALLOWED);
            } catch (PackageManager.NameNotFoundException e) {
                if (DEBUG)
                    Log.d("UsageStatusHelper", "NameNotFoundException", e);
            } catch (NoClassDefFoundError e) {
                if (DEBUG)
                    Log.d("UsageStatusHelper", "NoClassDefFoundError", e);
            } catch (NoSuchMethodError e) {
                if (DEBUG)
                    Log.d("UsageStatusHelper", "NoSuchMethodError", e);
            } catch (Exception e) {
                if (DEBUG)
                    Log.d("UsageStatusHelper", "Exception", e);
            }
        }

        return granted;
    }

    public static boolean isUsageAccessSatisfied(final Context context) {
        // Below Lollipop there is no usage-access setting to grant, so the requirement counts as
        // met; hasUsageAccess alone would return false there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return true;

        return hasUsageAccess(context);
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void showUsageGuide(Context context, String labelString) {
        // For a null context or before Lollipop nothing happens, not even the settings launch.
        if (context == null || !isLollipopOrLater()) {
            return;
        }

        // The window, the watcher and the inflated view all use the application context rather
        // than the context passed in.
        final Context wrappedContext = context.getApplicationContext();
        // The overlay is skipped for a finishing activity, but the settings screen still opens
        if (wrappedContext == null || !(wrappedContext instanceof Activity)
                || !((Activity) wrappedContext).isFinishing()) {

            // An overlay and watcher left from an earlier call are dropped before the fields are
            // replaced.
            if (windowManager != null && overlayView != null) {
                try {
                    windowManager.removeView(overlayView);
                } catch (Exception ex) {
                    if (DEBUG)
                        Log.d("UsageStatusHelper", "removeView exception caught: " + ex.getLocalizedMessage());
                }
            }
            if (homeWatcher != null) {
                try {
                    homeWatcher.stopWatch();
                } catch (Exception ex) {
                    if (DEBUG)
                        Log.d("UsageStatusHelper", "stopWatch exception caught: " + ex.getLocalizedMessage());
                }
            }

            homeWatcher = new HomeWatcher(wrappedContext);
            // Home and Recents presses are handled alike: remove the overlay if present, then stop
            // the watcher. The listener reads the static fields when it fires, so it acts on
            // whichever overlay is current then.
            homeWatcher.listener = new HomeWatcher.HomeListener() {
                @Override
                public void onHomePressed() {
                    if (UsageAccessHelper.DEBUG)
                        Log.d("UsageStatusHelper", "HomeWatcher | onHomePressed invoked");
                    if (windowManager != null && overlayView != null) {
                        try {
                            windowManager.removeView(overlayView);
                        } catch (Exception ex) {
                            if (DEBUG)
                                Log.d("UsageStatusHelper", "removeView exception caught: " + ex.getLocalizedMessage());
                        }
                    }
                    homeWatcher.stopWatch();
                }

                @Override
                public void onRecentAppsPressed() {
                    if (UsageAccessHelper.DEBUG)
                        Log.d("UsageStatusHelper", "HomeWatcher | onHomeLongPressed invoked");
                    if (windowManager != null && overlayView != null) {
                        try {
                            windowManager.removeView(overlayView);
                        } catch (Exception ex) {
                            if (DEBUG)
                                Log.d("UsageStatusHelper", "removeView exception caught: " + ex.getLocalizedMessage());
                        }
                    }
                    homeWatcher.stopWatch();
                }
            };

        /* Start watching home button key */
            homeWatcher.startWatch();

            // Full-screen, transparent window centred on screen; the window type comes from
            // AppDialogs.
            final WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
            localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            localLayoutParams.format = PixelFormat.TRANSPARENT;
            localLayoutParams.gravity = android.view.Gravity.CENTER;

            localLayoutParams.type = AppDialogs.getInstance().getWindowType(true);
            // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach windows behind it, and
            // FLAG_WATCH_OUTSIDE_TOUCH asks for an ACTION_OUTSIDE event for such touches.
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        /* prepare overlay view */
            overlayView = View.inflate(wrappedContext, R.layout.applock_usage_guide_window, null);
            // Focusable in touch mode so the view can take focus and get the Back key through its
            // key listener.
            overlayView.setFocusableInTouchMode(true);

            TextView tv_hint = (TextView) overlayView.findViewById(R.id.tv_Hint);
            // The same text becomes the toast if the window cannot be added.
            tv_hint.setText(labelString);

        /* Hide this view by Back Key */
            overlayView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                    /* Hide overlay window */
                        if (windowManager != null && overlayView != null) {
                            try {
                                windowManager.removeView(overlayView);
                            } catch (Exception ex) {
                                if (DEBUG)
                                    Log.d("UsageStatusHelper", "removeView exception caught: " + ex.getLocalizedMessage());
                            }
                        }
                        // Back also stops the home watcher, so no later Home press acts on a
                        // removed overlay.
                        homeWatcher.stopWatch();
                    }

                    // Returning false leaves the key event unconsumed, even for Back.
                    return false;
                }
            });

        /* Hide this view by Any Touch */
            overlayView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                /* Hide overlay window */
                    if (windowManager != null && overlayView != null) {
                        try {
                            windowManager.removeView(overlayView);
                        } catch (Exception ex) {
                            if (DEBUG)
                                Log.d("UsageStatusHelper", "removeView exception caught: " + ex.getLocalizedMessage());
                        }
                    }
                    homeWatcher.stopWatch();

                /* Consumed */
                    return true;
                }
            });

            // Assigned only now, after the listeners were built; they read this field when they
            // fire, not when they are created.
            windowManager = (WindowManager) wrappedContext.getSystemService(Context.WINDOW_SERVICE);

            // Any failure adding the window or setting up the animation falls back to a toast of
            // the hint; the settings screen still opens afterwards.
            try {
            /* Show overlay window */
                windowManager.addView(overlayView, localLayoutParams);

                final ImageView sliderButton = (ImageView) overlayView.findViewById(R.id.slider_button_image_view);
                final ImageView shadowButton = (ImageView) overlayView.findViewById(R.id.slider_button_image_view_shadow);
                final FrameLayout frameLayout = (FrameLayout) overlayView.findViewById(R.id.slider_frameLayout);
                ViewTreeObserver viewTreeObserver = frameLayout.getViewTreeObserver();
                // Sizes are read after the first layout pass, once measured widths are known; the
                // listener removes itself so the animation is set up only once.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener is used above JELLY_BEAN and the deprecated
                        // removeGlobalOnLayoutListener otherwise; both drop this listener.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            frameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            frameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        float aniStartValue = 0;
                        // Slide distance is the frame width minus twice the shadow width; for
                        // example a 600 px frame and an 80 px shadow give 440 px.
                        float aniEndValue = frameLayout.getMeasuredWidth() - (shadowButton.getMeasuredWidth() * 2);
                        if (DEBUG)
                            Log.d("UsageStatusHelper", "targetLength: " + aniEndValue);

                        final ObjectAnimator whiteBtn = ObjectAnimator.ofFloat(sliderButton, "translationX", aniStartValue, aniEndValue);
                        final ObjectAnimator shadowBtn = ObjectAnimator.ofFloat(shadowButton, "translationX", aniStartValue, aniEndValue);
                        final AnimatorSet shadowSet = new AnimatorSet();
                        shadowSet.playTogether(
                                ObjectAnimator.ofFloat(shadowButton, "alpha", 0f, 0.4f),
                                ObjectAnimator.ofFloat(shadowButton, "scaleX", 1, 1.6f),
                                ObjectAnimator.ofFloat(shadowButton, "scaleY", 1, 0.4f));

                        final AnimatorSet shadowSetRevert = new AnimatorSet();
                        shadowSetRevert.playTogether(
                                ObjectAnimator.ofFloat(shadowButton, "alpha", 0.4f, 0f),
                                ObjectAnimator.ofFloat(shadowButton, "scaleX", 1.6f, 1f),
                                ObjectAnimator.ofFloat(shadowButton, "scaleY", 0.6f, 1f));

                        AnimatorSet set = new AnimatorSet();
                        // One stroke: both buttons slide the full distance over 600 ms while the
                        // slider squashes (wider, shorter) and the shadow fades in and stretches.
                        set.playTogether(shadowSet, shadowBtn, whiteBtn, ObjectAnimator.ofFloat(sliderButton, "scaleX", 1, 1.3f), ObjectAnimator.ofFloat(sliderButton, "scaleY", 1, 0.8f));
                        set.setDuration(600);

                        AnimatorSet setRevert = new AnimatorSet();
                        setRevert.playTogether(shadowSetRevert, ObjectAnimator.ofFloat(sliderButton, "scaleX", 1.3f, 1f), ObjectAnimator.ofFloat(sliderButton, "scaleY", 0.8f, 1f));
                        // A 100 ms step then returns the scales and the shadow alpha toward rest;
                        // translation restarts from 0 on the next loop because the slide animators
                        // have explicit start values.
                        setRevert.setDuration(100);

                        final AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playSequentially(set, setRevert);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Loops until the slider leaves the window: once the overlay is
                                // removed its window token is null and the animation stops
                                // restarting.
                                if (sliderButton.getWindowToken() == null) {
                                    return;
                                }
                                // Later loops start after a 300 ms pause; the first one started
                                // without delay.
                                animatorSet.setStartDelay(300);
                                animatorSet.start();
                            }
                        });
                        animatorSet.start();
                    }
                });
            } catch (Exception ex) {
            /* Show Toast Instead */
                UiUtils.showToast(wrappedContext, labelString);
            }
        }

        // Opens the system usage-access screen in a new task, cleared and kept out of history and
        // recents; FLAG_ACTIVITY_NEW_TASK also lets a non-Activity context start it.
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Any exception from these calls or from the launch, such as no activity handling this
        // action, is printed and otherwise ignored.
        try {
            BoosterUiController.suspendExit(context);

            AppLockSafeCalls.relockAppSafely("com.android.settings");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
