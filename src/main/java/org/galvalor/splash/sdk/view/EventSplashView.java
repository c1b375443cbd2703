/*
 * Full-screen splash for an event entry: a banner image from the entry's rule under the app's icon
 * and name, ending after a countdown. With a duration of 0, a SplashCircleSeekBar runs a ring
 * countdown with a Skip button. Otherwise a hidden handler delay ends the splash. Both paths, and
 * the skip button, finish through dismiss to the shared SplashListener. A banner tap reports
 * onSplashLeave instead. The SplashWindowController starts on the first pre-draw and stops on a
 * banner click or onDestroy.
 */
package org.galvalor.splash.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.galvalor.splash.sdk.R;
import org.galvalor.splash.sdk.c.AdData;
import org.galvalor.splash.sdk.c.ConfigEntry;
import org.galvalor.splash.sdk.shared.SplashCallbackHolder;
import org.galvalor.splash.sdk.f.SplashWindowController;
import org.galvalor.splash.sdk.f.WakeDispatcher;
import org.galvalor.splash.sdk.g.AppInfo;
import org.galvalor.splash.sdk.g.DisplayUtil;
import org.galvalor.splash.sdk.g.IconLoader;

/**
 * 运营专区开屏
 */
public final class EventSplashView extends FrameLayout implements View.OnClickListener,
        ViewTreeObserver.OnPreDrawListener {
    public Handler handler;
    public SplashCircleSeekBar countdownView;
    private int countdownSeconds;
    private TextView appNameView;
    private ImageView appIconView;
    private ImageView eventBannerView;
    /**
     * Set by skip, banner click or onDestroy. Timer callbacks check it, so they do not finish a
     * splash that was already skipped, left or destroyed.
     */
    private boolean clicked;
    private Context context;
    private AdData adData;
    private SplashCallbackHolder.SplashListener splashListener;
    private ConfigEntry adInfo;
    private SplashWindowController adTracker;
    /**
     * True until the first pre-draw, so tracking starts exactly once even though onPreDraw runs
     * before every draw.
     */
    private boolean pendingPreDraw = true;


    public EventSplashView(Context context, ConfigEntry adInfo) {
        super(context, null, 0);
        handler = new Handler();
        this.context = context;
        // The listener is read once from the static holder. Later changes to the holder do not
        // reach this view.
        this.splashListener = SplashCallbackHolder.listener;
        this.adInfo = adInfo;
        adTracker = new SplashWindowController(this.context, this.adInfo);
        WakeDispatcher.dispatch(context, 3);
        inflate(this.context, R.layout.splash_view_event, this);
        countdownView = (SplashCircleSeekBar) findViewById(R.id.countdown_event);
        appIconView = (ImageView) findViewById(R.id.open_app_icon);
        appNameView = (TextView) findViewById(R.id.open_app_name);
        eventBannerView = (ImageView) findViewById(R.id.splash_event);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) eventBannerView
                .getLayoutParams();
        int widthPixels = DisplayUtil.getScreenWidth(context);
        // The banner fills the screen width at a height of 1.3 times that width: a 1080 px wide
        // screen gives 1080 x 1404.
        params.height = (int) (widthPixels * 1.3);
        params.width = widthPixels;
        eventBannerView.setLayoutParams(params);
        // 动画倒计时秒数
        countdownSeconds = adInfo.getDelay() > 0 && adInfo.getDelay() <= 5
                ? adInfo.getDelay(): 3;
        // countdownSeconds is the entry delay when it is 1 to 5, and 3 otherwise, so a delay of 0
        // or 8 gives 3. A duration of 0 picks the visible ring. Any other duration hides the ring
        // and posts a plain timeout of the same length.
        if (adInfo.getDuration() == 0) {
            countdownView.setVisibility(VISIBLE);
            // Must come before startAnimation, which reads the duration when it builds the
            // animator.
            countdownView.setTimeAnimator(countdownSeconds);
            countdownView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WakeDispatcher.dispatch(context, 10);
                    // Set before dismiss, so the ring's own finish callback does not call
                    // onSplashFinish a second time.
                    clicked = true;
                    dismiss();
                }
            });
            countdownView.setCircleSeekBarListener(new SplashCircleSeekBar
                    .OnCountdownFinishListener() {
                @Override
                public void onCountdownFinished() {
                    if (!clicked) {
                        dismiss();
                    }
                }
            });
            countdownView.startAnimation();
        } else {
            countdownView.setVisibility(GONE);
            // Delay in milliseconds: 3 seconds gives 3000.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!clicked) {
                        dismiss();
                    }
                }
            }, countdownSeconds * 1000);
        }
        // 获取应用名称图标
        String appName = AppInfo.getAppLabel(context);
        Drawable drawable = IconLoader.getAppIcon(context, context
                .getPackageName());
        appIconView.setImageDrawable(drawable);
        appNameView.setText(appName);
        // 获取广告内容
        if (this.adInfo.getRuleCount() > 0) {
            // Only the single rule from getRule is shown. A null image URL leaves the banner
            // empty.
            adData = this.adInfo.getRule();
            if (adData != null) {
                if (adData.getImageUrl() != null) {
                    // DiskCacheStrategy.SOURCE keeps the downloaded original image in Glide's disk
                    // cache.
                    Glide.with(context)
                            .load(adData.getImageUrl())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(eventBannerView);
                }
            }
        } else {
            // With no rules there is nothing to show, so the splash is finished right away.
            dismiss();
        }
        eventBannerView.setOnClickListener(this);
        // Registered after the content is set, so tracking begins with the first draw of the
        // filled view.
        ViewTreeObserver observer = getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnPreDrawListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the banner counts as a click-through. It leaves through onSplashLeave and stops
        // tracking without calling onSplashFinish.
        if (v.getId() == R.id.splash_event) {
            clicked = true;
            if (splashListener != null) {
                splashListener.onSplashLeave();
            }
            adTracker.stop();
            WakeDispatcher.dispatch(context, 7);
        }
    }

    @Override
    public boolean onPreDraw() {
        if (pendingPreDraw) {
            pendingPreDraw = false;
            adTracker.start();
        }
        // Returning true lets the current draw go ahead.
        return true;
    }

    /**
     * Finishing is left to the listener. The view neither removes itself nor cancels its timers
     * here.
     */
    public final void dismiss() {
        if (splashListener != null) {
            splashListener.onSplashFinish();
        }
    }

    /**
     * Drops the pending countdown and dismiss tasks and ends the offer's tracking.
     */
    public final void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        // Keeps a countdown that is still running from finishing the splash afterwards.
        clicked = true;
        if (adTracker != null) {
            adTracker.stop();
        }
    }
}
