/*
 * Runs the animated clean screen shown between the notification tap and the flow result screen.
 * onCreate starts ad requests and a chain of timed animators. When the cooldown allows, it also
 * starts a process clear whose callback stores the freed bytes in freeMemory. The animator
 * listeners read that shared field: the text is filled when the fade-in starts, and the final
 * slide hands freeMemory and useInterstitial to NotifyCleanFlowActivity before finishing.
 * onDestroy detaches every listener before ending the animators.
 */
package org.lormetor.notify.clean;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.util.SizeFormatter;
import com.selvatia.taskmanager.processclear.ProcessClearer;

import org.lormetor.notify.clean.config.NotifyCleanSettings;
import org.lormetor.notify.clean.ads.CleanInterstitialLoader;
import org.lormetor.notify.clean.ads.CleanNativeAdLoader;
import org.lormetor.notify.clean.ads.CleanRecommendAdLoader;
import org.lormetor.notify.clean.animation.boost.CleanNotifyBoosterView;
import org.lormetor.notify.clean.listener.EventDispatcher;
import org.lormetor.notify.clean.text.TextStyler;
import org.lormetor.notify.clean.utils.BoostCooldown;
import org.lormetor.notify.clean.utils.MemorySizeUtils;

/**
 * NotificationClean Activity
 */
public class NotifyCleanMiddleActivity extends Activity {
    /**
     * 清理之后带走的内存
     */
    long freeMemory = 0;
    /**
     * 是否展示插屏
     */
    boolean useInterstitial = false;
    /**
     * 结果页的渐显动画
     */
    private ObjectAnimator fadeInAnimator;
    /**
     * 结果页停留后触发上滑的动画
     */
    private ObjectAnimator slideAnimator;
    /**
     * 上滑后跳转结果页的动画
     */
    private ObjectAnimator waiter;
    private CleanNotifyBoosterView boosterView;
    private View resultRootView;
    private TextView resultText;
    private Context appContext;

    ProcessClearer processClearer;

    /**
     * Runs when the last slide-up finishes, about 6.9 s after onCreate (5 s delay, 0.4 s hold, 0.5
     * s delay, 1 s slide). It passes the result to the flow screen and closes this one.
     */
    private Animator.AnimatorListener navigateListener = new Animator.AnimatorListener() {
        @Override public final void onAnimationStart(Animator animator) {

        }

        @Override public final void onAnimationEnd(Animator animator) {
            Intent finishIntent = new Intent(NotifyCleanMiddleActivity.this, NotifyCleanFlowActivity.class);
            finishIntent.putExtra("total_free_memory", freeMemory);
            finishIntent.putExtra("is_request_interstitial", useInterstitial);
            startActivity(finishIntent);
            NotifyCleanMiddleActivity.this.overridePendingTransition(R.anim.grow_from_bottom_short, R.anim.window_fade_out);
            finish();
        }

        @Override public final void onAnimationCancel(Animator animator) {

        }

        @Override public final void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Fires at the start of the fade-in, 3 s after onCreate, so only bytes reported by the clearer
     * before then change the text. A later onCleared still updates freeMemory, which
     * navigateListener passes on.
     */
    private Animator.AnimatorListener textListener = new Animator.AnimatorListener() {
        @Override public final void onAnimationStart(Animator animator) {
            // Don't do anything if the Activity is already finishing
            if (NotifyCleanMiddleActivity.this.isFinishing() || resultText == null) {
                // View is already detached.
                return;
            }
            // Fill the final corresponding value
            if (freeMemory > 0) {
                float convertedMemory = MemorySizeUtils.bytesToMegabytes(freeMemory);
                // A positive byte count whose megabyte conversion is not positive still shows the
                // nothing-to-clean text rather than a zero size.
                if (convertedMemory > 0) {
                    resultText.setText(TextStyler.buildHighlightedString(appContext,
                            R.string.clean_icon_toast_layout_clean_finish_title,
                            R.color.clean_alert_yellow, SizeFormatter.formatSize(freeMemory)));
                } else {
                    resultText.setText(appContext.getResources().getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_title));
                }

            } else {
                resultText.setText(appContext.getResources().getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_title));
            }
        }

        @Override public final void onAnimationEnd(Animator animator) {
            // Do nothing
        }

        @Override public final void onAnimationCancel(Animator animator) {
            // Do nothing
        }

        @Override public final void onAnimationRepeat(Animator animator) {
        }
    };

    private Animator.AnimatorListener slideListener = new Animator.AnimatorListener() {
        @Override public final void onAnimationStart(Animator animator) {
        }

        @Override public final void onAnimationEnd(Animator animator) {
            // The slide to -500 dp starts 500 ms after the hold ends and lasts 1000 ms;
            // navigateListener on it performs the screen change.
            waiter = ObjectAnimator.ofFloat(resultRootView, View.TRANSLATION_Y,
                    MemorySizeUtils.dpToPx(getApplicationContext(), -500));
            waiter.setDuration(1000).setStartDelay(500);
            waiter.addListener(navigateListener);
            waiter.start();
        }

        @Override public final void onAnimationCancel(Animator animator) {
            // do nothing
        }

        @Override public final void onAnimationRepeat(Animator animator) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_clean_middle);
        appContext = this.getApplicationContext();
        // ------   start init view   ------
        EventDispatcher.dispatchEvent(appContext, 12);

        resultRootView = findViewById(R.id.clean_boost_result_root_view);
        boosterView = (CleanNotifyBoosterView) findViewById(R.id.booster_view);
        resultText = (TextView) findViewById(R.id.result_des);
        // start request Ad
        NotifyCleanSettings adConfig = NotifyCleanSettings.getInstance(appContext);
        // The threshold is read from the property file with 5 as fallback, then passed as the
        // fallback of the config store lookup.
        int defaultRate = adConfig.getInt("notify.clean.interstitial.threshold", 5);
        int rate = adConfig.configStore.getInt(adConfig.appContext, "", defaultRate);
        // Math.random() * 10 lies in [0, 10), so a rate of 5 picks the interstitial about half the
        // time, 0 never does, and 10 or more always does.
        useInterstitial = (Math.random() * 10) < rate;
        if (useInterstitial) {
            CleanInterstitialLoader.getInstance(appContext).load();
        } else {
            // 如果是普通的广告，流程中可以直接去用，不用重新请求
            CleanNativeAdLoader nativeAdLoader = CleanNativeAdLoader.getInstance(appContext);
            nativeAdLoader.callback = null;
            if (NotifyCleanSettings.getInstance(nativeAdLoader.context).isFlowEnabled()) {
                nativeAdLoader.loadAd("M-NotiCleanFull-S-0025");
            } else {
                nativeAdLoader.loadAd("M-NotiCleaner-S-0013");
            }
        }
        CleanRecommendAdLoader.getInstance(appContext).load();

        boosterView.animating = true;
        // 背景View的渐变动画
        boosterView.animate().alpha(0f).setDuration(5000).start();
        // 结果页的进场动画
        fadeInAnimator = ObjectAnimator.ofFloat(resultRootView, View.ALPHA, 1f);
        // 设置2000ms的显示特效和3000ms的延迟
        fadeInAnimator.setDuration(2000).setStartDelay(3000);
        fadeInAnimator.addListener(textListener);
        fadeInAnimator.start();
        // Animating alpha from 1 to 1 changes nothing on screen. The animator acts as a 400 ms
        // timer that starts at 5 s, just as the fade-in ends, and its end starts the slide.
        slideAnimator = ObjectAnimator.ofFloat(resultRootView, View.ALPHA, 1f, 1f);
        slideAnimator.setDuration(400).addListener(slideListener);
        slideAnimator.setStartDelay(5000);
        slideAnimator.start();
        // 满足清理条件时才开始清理进程
        if (BoostCooldown.isBoostCooldownOver(getApplicationContext())) {
            // onCleared stores the freed size even when the activity is finishing, but it stops
            // the clearer and marks the boost only while the activity is still running.
            processClearer = new ProcessClearer(this, new ProcessClearer.ClearListener() {
                @Override
                public void onCleared(long freeMemorySize) {
                    freeMemory = freeMemorySize;
                    if (!NotifyCleanMiddleActivity.this.isFinishing()) {
                        processClearer.stop();
                        BoostCooldown.markBoostSuccess(NotifyCleanMiddleActivity.this);
                    }
                }
            });

            processClearer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Listeners are removed before end() because end() would call onAnimationEnd. That could
        // otherwise start the next animator or open the flow screen after this activity is gone.
        if (fadeInAnimator != null) {
            fadeInAnimator.removeAllListeners();
            fadeInAnimator.end();
        }
        if (slideAnimator != null) {
            slideAnimator.removeAllListeners();
            slideAnimator.end();
        }
        if (waiter != null) {
            waiter.removeAllListeners();
            waiter.end();
        }

        // 销毁插屏广告
        CleanInterstitialLoader.getInstance(appContext).destroy();
    }
}
