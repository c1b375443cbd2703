/*
 * A floating panel that shows memory use as an animated percentage and offers shortcuts around it.
 * Tapping the progress area starts a process clean through a TaskCleaner and plays a
 * drain-then-refill animation. The other buttons open settings, a junk scan or a launch target,
 * and then hide the panel. show() reads the current boost progress, colours the bar, animates it
 * up to that value and stores it in lastProgress, which the next clean's drain animation uses as
 * its cap. The handler carries delayed percentage-text refreshes (what 2) and toasts (what 1) onto
 * the thread that built the view, and the animating flag blocks repeated taps until the refill
 * ends.
 */
package com.renrenor.tools.booster.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.commonlib.util.ToastHelper;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.TaskCleaner;
import com.renrenor.tools.booster.service.MemoryMonitor;
import com.renrenor.tools.booster.widget.BoostFloatProgressView;
import com.obvabex.taskmanager.processclear.ProcessRunningInfo;
import com.selritec.cache.scanner.base.RubbishScanningActivity;

import java.util.List;

public final class BoostFloatSettingView extends LinearLayout implements View.OnClickListener {
    Context context;
    BoostFloatProgressView progressView;
    /**
     * Memory-use fraction last drawn; the text shows it times 100. Set by show() and at the end of
     * each refill, and read by the drain animation as the level the bar holds at.
     */
    float lastProgress;
    private View titleLayout;
    private View guideContainer;
    Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Message 1 carries the toast text as a String in obj.
                    String extra = (String) msg.obj;
                    Toast toast = Toast.makeText(BoostFloatSettingView.this.context, extra,
                            Toast.LENGTH_SHORT);
                    ToastHelper.showSafely(toast);
                    break;
                case 2:
                    if (null != progressView) {
                        // Message 2 carries a boxed Float in obj, and the text change is animated.
                        // Both senders in this class put a float there.
                        float progress = (float) msg.obj;
                        updateProgressText(progress, true);
                    }
                    break;
            }
        }
    };
    private TaskCleaner boostManager;
    boolean animating;

    public BoostFloatSettingView(final Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.layout_boost_float_setting, this);
        // Only onFinished acts; the other two callbacks of the TaskCleaner are left empty.
        boostManager = new TaskCleaner(this.context,
                "strike", new TaskCleaner.Callback() {
            @Override
            public void onProcessCleared(List<ProcessRunningInfo> list) {

            }

            @Override
            public void onFinished(long size) {
                // Drop any refresh that is still pending so only the newest reading is shown, then
                // post it one second later.
                handler.removeMessages(2);
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = boostManager.getBoostProgress();
                handler.sendMessageDelayed(msg, 1000);
            }

            @Override
            public void onScanFinished(long size, int index, List<ProcessRunningInfo> list) {

            }
        });

        // A tap on the parent layout, outside the inner controls, hides the panel.
        titleLayout = findViewById(R.id.boost_float_title_layout);
        progressView = (BoostFloatProgressView) findViewById(R.id.boost_float_setting_progress_layout);
        guideContainer = findViewById(R.id.boost_float_setting_guide_container);
        progressView.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        guideContainer.setOnClickListener(this);
        findViewById(R.id.boost_float_layout_parent).setOnClickListener(this);
        findViewById(R.id.boost_float_setting_btn).setOnClickListener(this);
        findViewById(R.id.boost_float_junk_clean_btn).setOnClickListener(this);
    }

    final void setProgressRateText(float progress) {
        updateProgressText(progress, false);
    }

    private void updateProgressText(float progress, boolean anim) {
        if (progressView != null) {
            // Math.round(float) returns an int, so a progress of 0.634 becomes Math.round(63.4) =
            // 63 and the text "63%".
            progressView.updateRateText(Math.round(progress * 100) + "%",
                    anim);
        }
    }

    private void hideGuide() {
        if (guideContainer != null) {
            guideContainer.setVisibility(GONE);
            // The bubble background is cleared as well; onVisibilityChanged only sets it again
            // while the guide is visible.
            guideContainer.setBackgroundDrawable(null);
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.boost_float_layout_parent:
                hide();
                break;
            case R.id.boost_float_setting_guide_container:
                StatsManager.report(context, 10172);
                // Setting this flag makes show() stop showing the guide from now on.
                SharedPrefsUtils.putBoolean(context, "sp_key_has_dismissed_or_pressed_float_close_guide", true);
                SettingActivity.start(context);
                hide();
                break;
            case R.id.boost_float_setting_btn:
                StatsManager.report(context, 10149, 1);
                SettingActivity.start(context);
                SharedPrefsUtils.putBoolean(context, "sp_key_has_dismissed_or_pressed_float_close_guide", true);
                hideGuide();
                hide();
                break;
            case R.id.boost_float_junk_clean_btn:
                StatsManager.report(context, 10148, 1);
                RubbishScanningActivity.startFromOutsideApp(context);
                hide();
                break;
            case R.id.boost_float_title_layout:
                StatsManager.report(context, 10147, 1);
                BridgeLauncher.launchRestartTarget(context, -1);
                hide();
                break;
            case R.id.boost_float_setting_progress_layout:
                StatsManager.report(context, 10146, 1);
                StatsManager.report(this.context, 10049, 1);
                StatsManager.report(this.context, 10137, 1);
                // A tap while the drain or refill is still running is ignored, apart from the
                // stats reports above.
                if (!animating) {
                    // Cancel any delayed text refresh so it cannot overwrite the label while this
                    // animation runs.
                    handler.removeMessages(2);
                    animating = true;
                    // With permission, the reading is taken again after
                    // MemoryMonitor.reportTime(…, 0L). Without it, the reading from before the
                    // clean is kept.
                    boolean permited = TaskCleaner.checkPermission
                            (context);
                    float boostProgress = boostManager.getBoostProgress();
                    if (permited) {
                        MemoryMonitor.reportTime(boostManager.context, 0L);
                        boostProgress = boostManager.getBoostProgress();
                    }
                    // The clean starts before the animation. Its onFinished callback posts a text
                    // refresh one second later.
                    boostManager.start(true, false);
                    // The anonymous listeners below capture copies of these values.
                    final boolean finalPermisted = permited;
                    final float finalProgress = boostProgress;
                    // Drain phase: the value runs from 1 down to 0 over 500 ms.
                    ValueAnimator resetAnimator = ValueAnimator
                            .ofFloat(1.0F, 0.0F)
                            .setDuration(500);
                    resetAnimator.addUpdateListener(new AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float p = (float) animation.getAnimatedValue();
                            progressView.setBirdPercent(p);
                            // The bar is capped at lastProgress. With lastProgress 0.6, the bar
                            // stays at 0.6 while p falls from 1 to 0.6, then follows p down to 0.
                            // The curve reads p / 0.6, so at p = 0.3 it is 0.5.
                            if (p <= lastProgress) {
                                progressView.setProgressPercent(p);
                            } else {
                                progressView.setProgressPercent(lastProgress);
                            }
                            // A 0 reading keeps the curve full.
                            progressView.setCurveViewProgress(lastProgress > 0 ? p / lastProgress : 1);
                        }
                    });
                    resetAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // When the drain starts, the sliding animation stops and the bar
                            // switches colour.
                            progressView.stopTranslateAnimation();
                            progressView.changeColor();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The event is reported only when permission was granted and the new
                            // reading is above the high threshold.
                            if (finalPermisted && finalProgress > MemoryMonitor
                                    .getHighThreshold(context)) {
                                StatsManager.report(context, 10156, 1);
                            }
                            // The refill is always drawn sky blue, unlike show(), which uses
                            // startColor above the threshold.
                            progressView.setProgressColor(progressView.skyBlueColor);
                            // Refill phase: 0 to 1 over 500 ms, with the bar capped at the new
                            // reading.
                            ValueAnimator v = ValueAnimator.ofFloat(0.0F, 1.0F)
                                    .setDuration(500);
                            v.addUpdateListener(new AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator arg0) {
                                    float p = (float) arg0.getAnimatedValue();
                                    progressView.setBirdPercent(p);
                                    // With finalProgress 0.4, the bar rises with p to 0.4 and then
                                    // stays there. The curve value p / 0.4 reaches 1 at p = 0.4
                                    // and 2.5 at p = 1.
                                    if (p <= finalProgress) {
                                        progressView.setProgressPercent(p);
                                    } else {
                                        progressView.setProgressPercent(finalProgress);
                                    }
                                    progressView.setCurveViewProgress(finalProgress > 0 ? p / finalProgress : 1);
                                }
                            });
                            v.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    // At refill start, the label shows a finished or cleared
                                    // string instead of a percentage.
                                    progressView.setProgressRateText(finalPermisted ? context.getString(R.string.boost_float_boost_process_boostfinish) : context.getString(R.string.boost_float_boost_process_cleared));
                                    // Only without permission is the percentage brought back here.
                                    // With permission, the only later refresh is the one that
                                    // onFinished posts.
                                    if (!finalPermisted) {
                                        // 一秒后刷新进度文字
                                        handler.removeMessages(2);
                                        Message msg = Message.obtain();
                                        msg.what = 2;
                                        msg.obj = finalProgress;
                                        handler.sendMessageDelayed(msg, 1000);
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // This is the only place animating is cleared, so taps on the
                                    // progress area start working again here.
                                    animating = false;
                                    // The new reading becomes the cap for the next drain
                                    // animation.
                                    lastProgress = finalProgress;
                                    progressView.startTranslateAnimation();
                                    BoostFloatManager.getInstance(context)
                                            .setMemoryProgress(finalProgress);
                                }
                            });
                            v.start();

                        }
                    });
                    resetAnimator.start();
                }
                break;
            default:
                break;
        }
    }

    public final void show() {
        setVisibility(View.VISIBLE);

        int count = SharedPrefsUtils.getInt(context, "sp_key_float_close_guide_show_count",
                0);
        // The close guide appears at most three times and never after it was dismissed or pressed.
        // A stored count of 2 shows it and saves 3; the next show() reads 3 and hides it.
        if (!SharedPrefsUtils.getBoolean(context, "sp_key_has_dismissed_or_pressed_float_close_guide", false) && count < 3) {
            guideContainer.setVisibility(VISIBLE);
            SharedPrefsUtils.putInt(context, "sp_key_float_close_guide_show_count", count + 1);
        } else {
            hideGuide();
        }
        if (null != progressView) {
            progressView.startTranslateAnimation();
        }
        progressView.setBirdPercent(1.0F);
        // The reading is kept in lastProgress so a later clean drains from this level.
        final float progress = boostManager.getBoostProgress();
        lastProgress = progress;
        boolean permited = TaskCleaner.checkPermission(context);
        int color = progressView.skyBlueColor;
        float rate = MemoryMonitor.getHighThreshold(context);
        // Only with permission and a reading above the high threshold is the bar drawn in
        // startColor and the event reported; otherwise it is sky blue.
        if (permited && progress > rate) {
            StatsManager.report(this.context, 10156, 1);
            color = progressView.startColor;
        }
        progressView.setProgressColor(color);
        // A single-value ofFloat treats 1.0 as the end value, reached after one second.
        ValueAnimator v = ValueAnimator.ofFloat(1.0F)
                .setDuration(1000);
        v.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                float p = (float) arg0.getAnimatedValue();
                // Bar and text follow p until they reach the reading, then hold. A reading of 0.55
                // counts the text up to "55%" and stops there.
                if(p<=progress){
                    progressView.setProgressPercent(p);
                    setProgressRateText(p);
                } else{
                    progressView.setProgressPercent(progress);
                    setProgressRateText(progress);
                }
                progressView.setCurveViewProgress(progress > 0 ? p / progress : 1);
            }
        });
        v.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator arg0) {
                // When the animation ends, the reading is passed to BoostFloatManager and to
                // MemoryMonitor.
                BoostFloatManager.getInstance(context).setMemoryProgress(progress);
                MemoryMonitor.reportThreshold(context, progress);
            }
        });
        v.start();
        progressView.startTranslateAnimation();
        // The service is told that the panel is visible; hide() sends the matching onSettingHidden
        // call.
        BoostFloatService.onSettingShown(context);
    }

    /**
     * Hides the panel, stops the sliding animation and notifies the service. Every button path in
     * onClick ends here.
     */
    public final void hide() {
        setVisibility(View.GONE);
        if (progressView != null) {
            progressView.stopTranslateAnimation();
        }
        BoostFloatService.onSettingHidden(context);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The back key hides the panel on release. The event is still passed to the superclass.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    hide();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected final void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (guideContainer != null) {
            // isShown() also checks ancestors, so the bubble background is set only when the whole
            // chain is visible and the guide is showing.
            if (isShown() && guideContainer.getVisibility() == View.VISIBLE) {
                guideContainer.setBackgroundResource(R.drawable.close_floating_bubble_guide_container);
            } else {
                guideContainer.setBackgroundDrawable(null);
            }
        }
    }
}
