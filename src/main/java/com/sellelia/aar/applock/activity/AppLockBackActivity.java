/*
 * Plays a short lock animation over a backdrop tinted from the icon of the app named in
 * UiUtils.lastMessage, shows the name and icon from the cached AppInfoUtils.appInfo, and may then
 * show a ready interstitial ad. The handler carries control: onResume posts a message whose what
 * equals the resume count. The first resume (1) starts the animator set, and any later resume (2,
 * 3, ...) finishes the activity after 500 ms. When the animation ends, a ready ad is shown if the
 * enable type allows one; otherwise message 2 is posted, which finishes. onDestroy drops queued
 * messages and cancels a running animation.
 */
package com.sellelia.aar.applock.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.ads.AfterInterAdLoader;
import com.sellelia.aar.applock.ads.ForeInterAdLoader;
import com.sellelia.aar.applock.ads.InterstitialAdProp;
import com.sellelia.aar.applock.ads.PrefsWriter;
import com.sellelia.aar.applock.utils.AppInfoUtils;
import com.sellelia.aar.applock.utils.UiUtils;

public class AppLockBackActivity extends Activity {
    private ImageView lockTop;
    private RelativeLayout layoutBg;

    private TextView appFromName;

    private ImageView appFromIcon;
    private ImageView lockBottom;

    private ObjectAnimator initialRotateAnimator;
    private AnimatorSet animatorSet;
    private ObjectAnimator rotateAnimator;
    private ObjectAnimator translateAnimator;

    /**
     * Incremented on each onResume; its value becomes the handler message code, so only the first
     * resume starts the animation.
     */
    private int resumeCount = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_back);
        lockTop = (ImageView) findViewById(R.id.lock_top);
        layoutBg = (RelativeLayout) findViewById(R.id.layout_bg);

        appFromName = (TextView) findViewById(R.id.app_from_name);

        appFromIcon = (ImageView) findViewById(R.id.app_from_icons);
        lockBottom = (ImageView) findViewById(R.id.lock_bottom);
        // Rotates lockTop from 0 to 180 degrees about the Y axis. Ending it without starting jumps
        // straight to the end value, so the lock top begins turned 180 degrees, the state the
        // handler's rotation starts from.
        initialRotateAnimator = ObjectAnimator.ofFloat(lockTop,
                "rotationY", 0, 180);

        // The pivot is at (5, 5) px near the top-left corner, so the turn swings around that
        // corner; the handler sets the same pivot again.
        lockTop.setPivotX(5F);
        lockTop.setPivotY(5F);
        // init lock image
        initialRotateAnimator.end();



        // Any failure here, such as an unknown package or an icon that is not a BitmapDrawable, is
        // swallowed and the background keeps its layout default.
        try {
            if (!TextUtils.isEmpty(UiUtils.lastMessage)) {
                PackageManager pm = getApplicationContext().getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(
                        UiUtils.lastMessage, 0);
                Bitmap bitmap = ((BitmapDrawable) appInfo.loadIcon(pm))
                        .getBitmap();

                // Palette analyses the icon bitmap off the main thread, and the listener runs once
                // the swatches are ready.
                final Palette.Builder builder = Palette
                        .from(bitmap);
                Palette.PaletteAsyncListener mPaletteAsyncListener = new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        if (palette == null) {
                            return;
                        }
                        Palette.Swatch swatch = palette.getSwatchForTarget(Target.VIBRANT);
                        // Only a vibrant swatch recolours the background; without one, the default
                        // is kept.
                        if (swatch != null) {
                            GradientDrawable bg_sharp_applock_btn = UiUtils.createOvalDrawable(swatch.getRgb());
                            layoutBg.setBackgroundDrawable(bg_sharp_applock_btn);
                        }
                    }
                };
                builder.generate(mPaletteAsyncListener);

            }
        } catch (Exception e) {
        }


        // show the name and icon of the app we came from
        if (AppInfoUtils.appInfo == null) {
            // appInfo is a shared static cache that is filled here only when empty; its label and
            // icon are applied only when they are non-empty.
            AppInfoUtils.appInfo = AppInfoUtils
                    .getAppInfo(AppLockBackActivity.this);
        }
        if (AppInfoUtils.appInfo != null) {
            String appName = AppInfoUtils.appInfo.label;
            if (!TextUtils.isEmpty(appName)) {
                appFromName.setText(appName);
            }
            Drawable appIcon = AppInfoUtils.appInfo.icon;
            if (appIcon != null) {
                appFromIcon.setImageDrawable(appIcon);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeCount++;
        // Later resumes post a code of 2 or more with a 500 ms delay, which the default branch
        // turns into finish.
        if (resumeCount > 1) {
            handler.sendEmptyMessageDelayed(resumeCount, 500);
        } else {
            handler.sendEmptyMessage(resumeCount);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 runs the lock animation; every other code, including the 2 posted after it,
            // closes the activity.
            switch (msg.what) {
            case 1:
                // The two animators are built once and reused if code 1 arrives again, while the
                // set itself is rebuilt every time.
                if (rotateAnimator == null) {
                    rotateAnimator = ObjectAnimator.ofFloat(
                            lockTop, "rotationY", 180, 0);
                    rotateAnimator.setDuration(800);
                    rotateAnimator.setInterpolator(new AccelerateInterpolator(
                            3.0F));
                    lockTop.setPivotX(5F);
                    lockTop.setPivotY(5F);
                }

                if (translateAnimator == null) {
                    translateAnimator = ObjectAnimator.ofFloat(lockTop,
                            "translationY", 0, 23);
                    translateAnimator.setDuration(500);
                    translateAnimator
                            .setInterpolator(new AccelerateInterpolator(3.0F));
                }
                animatorSet = new AnimatorSet();
                // The rotation starts 100 ms after start, and the 23 px drop follows once it ends,
                // about 1.4 s in all: 100 + 800 + 500 ms.
                animatorSet.play(rotateAnimator).before(translateAnimator)
                        .after(100L);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // no action
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        int interAdType = InterstitialAdProp.getInstance(getApplication()).getEnableType();
                        // Types 2 and 3 allow an ad: both try AfterInterAdLoader first, and only
                        // type 3 falls back to ForeInterAdLoader. Any other type, or no ready ad,
                        // goes straight to closing.
                        if (interAdType == 2
                                || interAdType == 3) {
                            org.galvalor.stark.interstitial.comb.InterstitialAd readyAd = AfterInterAdLoader.getInstance(getApplication()).getReadyAd();
                            if (readyAd == null && interAdType == 3) {
                                readyAd = ForeInterAdLoader.getInstance(getApplication()).getReadyAd();
                            }
                            if (readyAd != null) {
                                // The show time is stored under ap_key_last_load_ad_in_time before
                                // the ad is shown, and the ad is handed to ForeInterAdLoader by
                                // its unit id; this path posts no close message.
                                PrefsWriter.putLong(getApplication(), "ap_key_last_load_ad_in_time", System.currentTimeMillis());
                                readyAd.show();
                                ForeInterAdLoader.getInstance(getApplication()).putAd(readyAd.unitId, readyAd);
                            } else {
                                handler.sendEmptyMessageDelayed(2, 500);
                            }
                        } else {
                            handler.sendEmptyMessageDelayed(2, 500);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled animation still posts the close message.
                        handler.sendEmptyMessageDelayed(2, 500);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // no action
                    }
                });
                animatorSet.start();
                break;
            default:
                // Exceptions from finish are ignored.
                try {
                    finish();
                } catch (Exception ex) {
                    // no action
                }
                break;
            }
        }
    };
}
