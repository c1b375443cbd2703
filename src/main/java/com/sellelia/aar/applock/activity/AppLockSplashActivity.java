/*
 * Shows a short animated splash for a protected app, then opens its lock screen. onCreate reads
 * the package from the "extra_data" extra and shows that app's icon and label next to the host
 * app's own label and icon. It also starts ad loads and posts one delayed message to
 * SplashHandler. After three seconds the handler opens the lock screen, shows an interstitial if
 * one is ready, and finishes the activity. Turning the screen off or pressing back ends the splash
 * early. onDestroy cancels the animation, drops the pending message and unregisters the receiver,
 * so a splash that closed early never launches the lock screen.
 */
package com.sellelia.aar.applock.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.ads.AfterInterAdLoader;
import com.sellelia.aar.applock.ads.ForeInterAdLoader;
import com.sellelia.aar.applock.ads.InterstitialAdProp;
import com.sellelia.aar.applock.ads.NativeAdLoader;
import com.sellelia.aar.applock.ads.PrefsWriter;
import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.track.StatisticsManager;
import com.sellelia.aar.applock.utils.AppInfoUtils;
import com.sellelia.aar.applock.utils.AppsLoader;
import com.sellelia.aar.applock.utils.LockedAppsHelper;
import com.sellelia.aar.applock.utils.UiUtils;

import org.galvalor.stark.interstitial.comb.InterstitialAd;

import java.lang.ref.WeakReference;

/**
 * Splash screen shown to user before showing the lock screen
 */
public class AppLockSplashActivity extends Activity {
    /** Delay before the handler shows the lock screen and finishes the splash, in milliseconds */
    static final int DEFAULT_DELAY_MILLIS = 3 * 1000;

    /**
     * Holds the single delayed message that drives the lock screen launch; removing its messages
     * is the only way the launch is cancelled.
     */
    private SplashHandler splashHandler;
    /**
     * The four animators are built once, inside the posted runnable, and only while iconAnimator
     * is null; a rerun reuses them and only recreates animatorSet.
     */
    private ObjectAnimator iconAnimator;
    private ObjectAnimator nameAnimator;
    private ObjectAnimator sanAnimator;
    private ObjectAnimator sanXAnimator;
    private AnimatorSet animatorSet;

    ImageView appIconView;
    View sanView;
    TextView appNameView;
    /**
     * Registered for both screen-on and screen-off, but only screen-off acts. Finishing here leads
     * to onDestroy, which removes the pending handler message, so the lock screen is not opened.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    finish();
                }
            }
        }
    };
    /**
     * Taken from "extra_data" and also sent as the handler message payload; if it is empty the
     * handler does nothing and the splash stays open.
     */
    String packageName;
    Drawable appIcon;
    String appName;
    TextView appFromNameView;
    ImageView appFromIconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_lock_splash);
        appIconView = (ImageView) findViewById(R.id.app_icon);
        sanView = findViewById(R.id.san_view);
        appNameView = (TextView) findViewById(R.id.app_name);
        appFromNameView = (TextView) findViewById(R.id.app_from_name);
        appFromIconView = (ImageView) findViewById(R.id.app_from_icons);
        splashHandler = new SplashHandler(this);

        // Load the native/interstitial ad as soon as possible
        NativeAdLoader.getInstance(getApplicationContext()).loadAd();
        ForeInterAdLoader foreInterAdLoader = ForeInterAdLoader.getInstance(getApplicationContext());
        int showType = InterstitialAdProp.getInstance(foreInterAdLoader.context).getEnableType();
        // The foreground interstitial is preloaded only for enable type 1 or 3, and only when
        // "key_relock_options" is 0, which is also its default when unset. Type 2, or a relock
        // option of 1, skips the load.
        if (showType == 1
                || showType == 3) {
            int result = AppLockPrefs.getInt(foreInterAdLoader.context,
                    "key_relock_options", 0);
            if (result == 0) {
                foreInterAdLoader.loadAd();
            }
        }
        // Any failure here, such as a missing extra or a package that is not installed, is
        // swallowed and leaves the layout's default icon and name. packageName and
        // UiUtils.lastMessage keep whatever value was read before the failure.
        try {
            final Intent intent = getIntent();
            packageName = intent.getStringExtra("extra_data");
            UiUtils.lastMessage = packageName;
            final PackageManager packageManager = getApplicationContext().getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            appIcon = appInfo.loadIcon(packageManager);
            appName = AppsLoader.getSafeLabel(packageName, appInfo, packageManager);
            if (appIcon != null) {
                appIconView.setImageDrawable(appIcon);
            }
            if (!TextUtils.isEmpty(appName)) {
                appNameView.setText(appName);
            }
        } catch (Exception ignore) {
        }

        // AppInfoUtils.appInfo is a shared static, so the host app's info is looked up once and
        // reused by later splashes.
        if (AppInfoUtils.appInfo == null) {
            AppInfoUtils.appInfo = AppInfoUtils.getAppInfo(this);
        }
        if (AppInfoUtils.appInfo != null) {
            String appFromName = AppInfoUtils.appInfo.label;
            if (!TextUtils.isEmpty(appFromName)) {
                appFromNameView.setText(appFromName);
            }
            Drawable appFromIcon = AppInfoUtils.appInfo.icon;
            if (appFromIcon != null) {
                appFromIconView.setImageDrawable(appFromIcon);
            }
        }
        StatisticsManager.logFunction(1053);
        // Posting to the view's queue delays this until after layout, so getTop, getHeight and
        // getWidth return real sizes instead of 0.
        appIconView.post(new Runnable() {
            @Override
            public final void run() {
                if (iconAnimator == null) {
                    Log.d("AppLockSplashActivity", "startAnimatorSet: " + appIconView.getTop() + "---- " + appIconView.getHeight());
                    // The icon rises by its own height plus 10 px; for example, top 400 and height
                    // 100 gives a move from 400 to 290.
                    iconAnimator = ObjectAnimator.ofFloat(appIconView, "Y",
                            new float[]{appIconView.getTop(), appIconView.getTop() - appIconView.getHeight() - 10});
                    // The end value reduces to the icon's top, so the name slides from the icon's
                    // old bottom to its old top; for example, 500 to 400.
                    nameAnimator = ObjectAnimator.ofFloat(appNameView, "Y",
                            new float[]{appIconView.getTop() + appIconView.getHeight(), appIconView.getTop() + appIconView.getHeight() - appIconView.getHeight()});
                    sanAnimator = ObjectAnimator.ofFloat(sanView, "Y",
                            new float[]{appIconView.getTop() + appIconView.getHeight(), appIconView.getTop() + appIconView.getHeight() - appIconView.getHeight()});
                    // sanView sweeps once across the full width of the name; a repeat count of 2
                    // gives three 500 ms passes, 1500 ms in all.
                    sanXAnimator = ObjectAnimator.ofFloat(sanView, "X",
                            new float[]{appNameView.getX(), appNameView.getX() + appNameView.getWidth()});
                    iconAnimator.setDuration(1100);
                    nameAnimator.setDuration(1300);
                    sanAnimator.setDuration(100);
                    sanXAnimator.setDuration(500);
                    sanXAnimator.setRepeatCount(2);
                }
                animatorSet = new AnimatorSet();
                // The icon, name and san moves run together, the longest taking 1300 ms, and the
                // sweep follows. That makes about 2800 ms in total, just inside the 3000 ms delay.
                animatorSet.play(iconAnimator).with(sanAnimator).with(nameAnimator).before(sanXAnimator);
                animatorSet.start();
            }
        });

        // Post a delayed message that shows the lock screen and closes the splash
        Message message = Message.obtain();
        // The handler reads only obj, so the what value has no effect.
        message.what = 0;
        message.obj = packageName;
        splashHandler.sendMessageDelayed(message, DEFAULT_DELAY_MILLIS);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // A failed registration is only logged, so the splash still runs, but it will then not
        // close on screen-off.
        try {
            registerReceiver(screenReceiver, filter);
        } catch (Exception ex) {
            Log.e("AppLockSplashActivity", "ERROR", ex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animatorSet != null) {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
        }
        // Dropping every message here stops a stale handler message from launching the lock screen
        // after this activity is gone.
        splashHandler.removeCallbacksAndMessages(null);
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is handled only when the package differs from AppConfig2.pendingValue. In
                // that case the pending launch and the animation are stopped and the user is sent
                // home. The key event is still passed on to super in every case.
                if (!packageName.equals(AppConfig2.pendingValue)) {
                    if (splashHandler != null){
                        splashHandler.removeCallbacksAndMessages(null);
                    }
                    if (animatorSet != null){
                       animatorSet.cancel();
                    }
                    LockedAppsHelper.goHome(this);
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static and holding only a weak reference, so a pending message does not keep the activity
     * alive; if the activity has been collected, the message is ignored.
     */
    static final class SplashHandler extends Handler {
        private WeakReference<Context> contextRef;

        public SplashHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            String packageName = (String) message.obj;
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            int showType = InterstitialAdProp.getInstance(context).getEnableType();
            // If the foreground loader has no ready ad and the type is 3, use the after-unlock loader's ad.
            InterstitialAd interstitial = ForeInterAdLoader.getInstance(context).getReadyAd();
            // Type 3 lets an ad already cached in AfterInterAdLoader stand in when the foreground
            // loader has none ready.
            if (interstitial == null && showType == 3) {
                interstitial = AfterInterAdLoader.getInstance(context).getReadyAd();
            }

            // The lock screen is started before the ad is shown, so the ad appears on top of it.
            LockedAppsHelper.showLockScreen(context, packageName);
            if (interstitial != null) {
                interstitial.show();
                // After it is shown, the ad is stored in AfterInterAdLoader under its unitId, and
                // the show time goes into "ap_key_last_load_ad_in_time".
                AfterInterAdLoader.getInstance(context).putAd(interstitial.unitId, interstitial);
                PrefsWriter.putLong(context, "ap_key_last_load_ad_in_time", System.currentTimeMillis());
            }
            // The context is the splash activity given to the constructor; the cast sits inside
            // try so a non-Activity context is skipped rather than crashing.
            try {
                ((Activity) context).finish();
            } catch (Exception ignored) {
            }
        }
    }
}
