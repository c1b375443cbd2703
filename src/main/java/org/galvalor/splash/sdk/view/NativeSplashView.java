/*
 * The SDK's native splash. A WelcomeView covers the screen first, unless the configured welcome
 * time is 0. The handler then swaps it for the entry's ad plus the app's icon and name, and one
 * second later starts the countdown. Message 0 fills the content and registers the pre-draw hook
 * that starts SplashWindowController tracking. Message 1 sets up either the ring with a Skip
 * button or a hidden timeout, and both end through dismiss. A tap anywhere on the root reports
 * onSplashLeave. onDestroy clears pending messages and sets clicked.
 */
package org.galvalor.splash.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.galvalor.splash.sdk.R;
import org.galvalor.splash.sdk.e.SplashWindowConfig;
import org.galvalor.splash.sdk.c.AdData;
import org.galvalor.splash.sdk.c.ConfigEntry;
import org.galvalor.splash.sdk.shared.SplashCallbackHolder;
import org.galvalor.splash.sdk.f.SplashWindowController;
import org.galvalor.splash.sdk.f.WakeDispatcher;
import org.galvalor.splash.sdk.g.AppInfo;
import org.galvalor.splash.sdk.g.IconLoader;

/**
 * 此类为 SDK 内的原生开屏页面
 */
public final class NativeSplashView extends FrameLayout implements View.OnClickListener,
        ViewTreeObserver
        .OnPreDrawListener {
    public Handler handler;
    /**
     * Set by skip, root click or onDestroy. Both timer paths check it, so through them the splash
     * finishes at most once.
     */
    boolean clicked;
    Context context;
    /**
     * Welcome screen length in milliseconds. Message 1 also subtracts it from the entry delay.
     */
    private long showDelayMillis;
    private TextView appNameView;
    private ImageView appIconView;
    private ImageView bannerView;
    private ImageView noTitleBannerView;
    private TextView titleView;
    /**
     * Once message 0 has run with a non-null rule, exactly one of these two layouts is visible.
     */
    private FrameLayout titleLayout;
    private FrameLayout noTitleLayout;
    public SplashCircleSeekBar countdownView;
    private SplashCallbackHolder.SplashListener splashListener;
    private ConfigEntry adInfo;
    private SplashWindowController adTracker;
    /**
     * Created only when showDelayMillis is above 0, and removed again in message 0.
     */
    private WelcomeView welcomeView;
    private FrameLayout rootView;
    private AdData adData;
    /**
     * True until the first pre-draw after message 0 registers the hook, so tracking starts once.
     */
    private boolean pendingPreDraw = true;

    public NativeSplashView(Context context, ConfigEntry adInfo) {
        super(context, null, 0);
        // Two messages run in order: 0 at showDelayMillis and 1 one second later. The fields they
        // touch are all assigned before the messages are sent at the end of the constructor.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // 移除欢迎页面
                        if (welcomeView != null) {
                            // Root taps are turned back on only here, so a tap during the welcome
                            // screen does not count as leaving.
                            removeView(welcomeView);
                            rootView.setClickable(true);
                        }
                        // 设置应用名称图标
                        String appName = AppInfo.getAppLabel(context);
                        Drawable drawable = IconLoader.getAppIcon(context, context.getPackageName());
                        appIconView.setImageDrawable(drawable);
                        appNameView.setText(appName);
                        // 设置广告内容
                        if (adInfo.getRuleCount() > 0) {
                            // With a title, the titled layout shows bannerView. Without one, the
                            // untitled layout shows noTitleBannerView. A null image URL leaves the
                            // chosen banner empty.
                            adData = adInfo.getRule();
                            if (adData != null) {
                                if (adData.getTitle() != null) {
                                    noTitleLayout.setVisibility(GONE);
                                    titleLayout.setVisibility(VISIBLE);
                                    titleView.setText(adData.getTitle());
                                    if (adData.getImageUrl() != null) {
                                        Glide.with(context)
                                                .load(adData.getImageUrl())
                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(bannerView);
                                    }
                                } else {
                                    noTitleLayout.setVisibility(VISIBLE);
                                    titleLayout.setVisibility(GONE);
                                    if (adData.getImageUrl() != null) {
                                        Glide.with(context)
                                                .load(adData.getImageUrl())
                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(noTitleBannerView);
                                    }
                                }
                            } else {
                                // A positive rule count with a null rule finishes the splash. With
                                // no rules nothing is filled, and the splash waits for its
                                // countdown.
                                dismiss();
                            }
                        }
                        // Hooked here, after the welcome screen is gone, so tracking starts with
                        // the first draw of the ad content.
                        ViewTreeObserver observer = getViewTreeObserver();
                        if (observer.isAlive()) {
                            observer.addOnPreDrawListener(NativeSplashView.this);
                        }
                        break;
                    case 1:
                        // The delay minus the seconds the welcome screen already took.
                        int countdownSecond = (int) (adInfo.getDelay() - showDelayMillis / 1000L);
                        // Example: a delay of 5 with a 1000 ms welcome leaves 5 - 1 = 4 seconds.
                        // The ring then runs one second less, 3 s. A remainder of 1 or less falls
                        // back to a 3 s ring.
                        if (adInfo.getDuration() == 0) {
                            countdownView.setVisibility(VISIBLE);
                            // Must come before startAnimation, which reads the duration when it
                            // builds the animator.
                            countdownView
                                    .setTimeAnimator(countdownSecond > 1 ? countdownSecond - 1 :
                                            3);
                            countdownView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WakeDispatcher.dispatch(context, 9);
                                    // Set before dismiss, so the ring's finish callback skips its
                                    // own dismiss.
                                    clicked = true;
                                    dismiss();
                                }
                            });
                            countdownView.setCircleSeekBarListener(new SplashCircleSeekBar
                                    .OnCountdownFinishListener() {
                                @Override
                                public void onCountdownFinished() {
                                    // Skipped when the user already skipped, left through the
                                    // root, or the view was destroyed.
                                    if (!clicked) {
                                        dismiss();
                                    }
                                }
                            });
                            countdownView.startAnimation();
                        } else {
                            countdownView.setVisibility(GONE);
                            // The timeout uses the full remainder: 4 seconds posts at 4000 ms, and
                            // zero or less runs at once.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!clicked) {
                                        dismiss();
                                    }
                                }
                            }, countdownSecond * 1000);
                        }
                        break;
                }
            }
        };
        this.context = context;
        this.splashListener = SplashCallbackHolder.listener;
        this.adInfo = adInfo;
        // Created now, but started only on the first pre-draw after message 0.
        adTracker = new SplashWindowController(this.context, this.adInfo);
        WakeDispatcher.dispatch(context, 2);
        inflate(this.context, R.layout.splash_view_native, this);
        noTitleLayout = (FrameLayout) findViewById(R.id.layout_no_title);
        titleLayout = (FrameLayout) findViewById(R.id.layout_width_title);
        countdownView = (SplashCircleSeekBar) findViewById(R.id.countdown_native);
        appIconView = (ImageView) findViewById(R.id.open_app_icon);
        appNameView = (TextView) findViewById(R.id.open_app_name);
        bannerView = (ImageView) findViewById(R.id.ad_banner);
        noTitleBannerView = (ImageView) findViewById(R.id.ad_no_title_banner);
        titleView = (TextView) findViewById(R.id.ad_title);
        rootView = (FrameLayout) findViewById(R.id.total_root_view);
        rootView.setOnClickListener(this);
        // Welcome length: the property default of 1 second, optionally replaced remotely. A
        // negative value becomes 1 s, and 0 leaves out the welcome view entirely. Example: 2 gives
        // 2000 ms.
        SplashWindowConfig config = SplashWindowConfig.getInstance(context);
        int delay = config.getInt("native.ad.with.welcome.show.second"
                , 1);
        delay = config.cloudConfig.getInt
                (config.context, "AHwevSm", delay);
        showDelayMillis = (delay < 0 ? 1 : delay) * 1000L;
        if (showDelayMillis > 0) {
            // Root taps are ignored while the welcome view covers the screen. Message 0 turns them
            // back on.
            rootView.setClickable(false);
            welcomeView = new WelcomeView(context);
            addView(welcomeView);
        }
        // With a 2 s welcome, the content appears at 2000 ms and the countdown is set up at 3000
        // ms.
        handler.sendEmptyMessageDelayed(0, showDelayMillis);
        handler.sendEmptyMessageDelayed(1, showDelayMillis + 1000);
    }

    @Override
    public void onClick(View v) {
        // Any tap on the root counts as leaving for the ad. The splash is not finished here.
        if (v.getId() == R.id.total_root_view) {
            clicked = true;
            if (splashListener != null) {
                splashListener.onSplashLeave();
            }
            // The timers keep running after a leave, but their dismiss is skipped because clicked
            // is set.
            adTracker.stop();
            WakeDispatcher.dispatch(context, 6);
        }

    }

    @Override
    public boolean onPreDraw() {
        if (pendingPreDraw) {
            pendingPreDraw = false;
            // Runs only on the first draw after the hook is added, not during the welcome screen.
            adTracker.start();
        }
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
        // Clearing all messages also drops messages 0 and 1 when the view goes away during the
        // welcome screen.
        handler.removeCallbacksAndMessages(null);
        // Keeps a countdown that is still running from finishing the splash afterwards.
        clicked = true;
        if (adTracker != null) {
            adTracker.stop();
        }
    }
}
