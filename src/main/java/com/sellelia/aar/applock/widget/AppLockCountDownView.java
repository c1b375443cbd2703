/*
 * Shows a 30-second countdown as a ring, a lock icon and a number, and saves the time left so a
 * countdown that is stopped and restarted resumes instead of starting over. startCountDown reads
 * the saved "key_time" pair of save time and remaining milliseconds; with time left it restarts
 * the timer at once, otherwise it drops the ring in with a bounce and then starts a full 30
 * seconds. startTimer caps the time, saves state and runs a CountDownTimer ticking every 100 ms
 * that updates the text and ring; on finish it calls TimeGuard.resetWindow and notifies the
 * FinishListener. stopCountDown marks the view paused and saves what is left.
 */
package com.sellelia.aar.applock.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.d.TimeGuard;
import com.sellelia.aar.applock.imageloader.ImageLoader;
import com.sellelia.aar.applock.imageloader.options.DefaultDisplayOptions;
import com.sellelia.aar.applock.imageloader.options.DisplayOptions;
import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.utils.UiUtils;
import com.sellelia.aar.applock.utils.ImageViewUtils;

public class AppLockCountDownView extends RelativeLayout {

    private RelativeLayout container;
    private RoundProgressBar progressBar;
    private TextView countdownText;
    private ImageView lockIcon;
    private CountDownTimer timer;
    private String iconUrl;
    private FinishListener finishListener;
    private ImageLoader imageLoader;
    private DisplayOptions imageOptions;

    private Context context;
    /**
     * Used only to start the bounce a quarter of the screen above the ring's resting place.
     */
    private int screenHeight;
    /**
     * Whole seconds left, rounded down by integer division; saveCountDownState adds one back.
     */
    private int remainingSeconds;
    /**
     * Set by stopCountDown so a bounce that ends after a stop saves state without starting a
     * timer.
     */
    private boolean paused;

    public AppLockCountDownView(Context context) {
        super(context);
        initViews(context);
    }

    public AppLockCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AppLockCountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Builds the views in code: a centred square container holding the ring, the faded lock icon
     * and the number, each centred on the others.
     */
    private void initViews(Context context) {
        this.context = context;

        // 计算屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        imageLoader = ImageLoader.getInstance(context);
        imageOptions = new DefaultDisplayOptions();

        // 创建 View
        container = new RelativeLayout(context);
        int size = (int) context.getResources().getDimension(R.dimen.round_progress_size);
        LayoutParams containerLp = new LayoutParams(size, size);
        containerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(containerLp);

        progressBar = new RoundProgressBar(context);
        LayoutParams progressBarLp = new LayoutParams(-1, -1);
        progressBarLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressBarLp);
        progressBar.setCricleColor(Color.parseColor("#00000000"));
        progressBar.setCricleProgressColor(Color.parseColor("#99ffffff"));
        progressBar.setRoundWidth(UiUtils.dipToPx(context, 5));
        // The ring counts in tenths of a second: 300 steps for 30 seconds, matching the 100 ms
        // tick in startTimer.
        progressBar.setMax(300);
        progressBar.setProgress(300);
        container.addView(progressBar);

        lockIcon = new ImageView(context);
        int lockIconSize = (int) context.getResources().getDimension(R.dimen.unlock_icon_size);
        LayoutParams lockIconLp = new LayoutParams(lockIconSize, lockIconSize);
        lockIconLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lockIcon.setLayoutParams(lockIconLp);
        lockIcon.setImageResource(R.drawable.image_applock_lock_2);
        lockIcon.setAlpha(0.5f);
        container.addView(lockIcon);

        countdownText = new TextView(context);
        LayoutParams countdownTextLp = new LayoutParams(-2, -2);
        countdownTextLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        countdownText.setLayoutParams(countdownTextLp);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        countdownText.setTypeface(countdownText.getTypeface(), Typeface.BOLD);
        container.addView(countdownText);

        addView(container);
    }

    /**
     * 设置图标
     * 开启倒计时的时候会显示到 Icon 区域
     * @param icon 图标的地址
     */
    public void setIcon(String icon) {
        iconUrl = icon;
    }

    /**
     * 设置回调接口
     * 主要用于处理倒计时结束事件
     * @param finishListener 回调接口
     */
    public void setCallback(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    private void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * 打开应用锁倒计时
     */
    public final void startCountDown() {
        paused = false;
        // Written by saveCountDownState as "saveTimeMillis,remainingMillis".
        String timeStr = AppLockPrefs.getString(context, "key_time", null);
        long countDownTime = 0;
        if (!TextUtils.isEmpty(timeStr)) {
            String[] timeArr = timeStr.split(",");
            String nowTime = timeArr[0];
            String endTime = timeArr[1];
            // Subtracts the time since saving from the saved remainder; e.g. 12000 ms saved 5000
            // ms ago leaves 7000 ms, while zero or less falls through to a fresh 30-second run.
            long lastTimes = System.currentTimeMillis() - Long.parseLong(nowTime);
            long currentTime = Long.parseLong(endTime) - lastTimes;
            countDownTime = currentTime;
        }
        countdownText.setVisibility(View.VISIBLE);
        // Without an icon URL the default lock drawable is set again, replacing any image shown
        // earlier.
        if (iconUrl != null) {
            imageLoader.displayImage(lockIcon, iconUrl, null, imageOptions);
        } else {
            lockIcon.setImageResource(R.drawable.image_applock_lock_2);
        }
        setProgress(300);
        if (countDownTime > 0) {
            // Resuming skips the bounce; startTimer caps the value at 30000 ms, so a larger stored
            // remainder still gives at most 30 seconds.
            startTimer((int) countDownTime);
            return;
        }
        // The drop starts a quarter screen above its place; onAnimationStart shows 30 and the
        // timer only begins once the bounce ends.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(container, "translationY", -(screenHeight / 4), 0.0f).setDuration(1000L);
        objectAnimator.setInterpolator(new BounceInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                countdownText.setText("30");
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startTimer(30000);
            }
        });
        objectAnimator.start();
    }

    private void startTimer(int time) {
        // E.g. 7450 ms stays as is and gives remainingSeconds 7; 45000 ms becomes 30000.
        time = Math.min(time, 30000);
        remainingSeconds = time / 1000;
        // Saved before the paused check so a stopped view still records its time.
        saveCountDownState();
        if (paused) {
            return;
        }
        // Cancels any earlier timer so two never tick into the same views.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(time, 100L) {
            @Override
            public final void onTick(long millisUntilFinished) {
                // The text shows seconds rounded up: at 7450 ms left it shows 7 + 1 = 8, and the
                // ring gets 74 of 300.
                remainingSeconds = (int) (millisUntilFinished / 1000L);
                String countDownTimeStr = String.valueOf(remainingSeconds + 1);
                countdownText.setText(countDownTimeStr);
                setProgress((int) (millisUntilFinished / 100L));
            }

            @Override
            public final void onFinish() {
                // Zeroed first so a later saveCountDownState resets instead of storing leftover
                // time.
                remainingSeconds = 0;
                TimeGuard.resetWindow(context);
                if (finishListener != null) {
                    finishListener.onCountDownFinished();
                }
            }
        };
        timer.start();
    }

    public final void stopCountDown() {
        paused = true;
        // State is saved here only if a timer was running; a stop during the bounce is recorded
        // when startTimer runs at the bounce's end.
        if (timer != null) {
            timer.cancel();
            timer = null;
            saveCountDownState();
        }
    }

    public final void saveCountDownState() {
        // Stores one second more than the whole seconds left, in step with the rounded-up display:
        // 7 seconds left saves 8000 ms. With nothing left it calls TimeGuard.resetWindow instead
        // of writing.
        if (remainingSeconds > 0) {
            AppLockPrefs.putString(context, "key_time",
                    System.currentTimeMillis() + "," + (remainingSeconds + 1) * 1000);
        } else {
            TimeGuard.resetWindow(context);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown is false when this view or any ancestor is hidden or detached, so the icon image
        // is released whenever the countdown leaves the screen.
        if (!isShown()) {
            ImageViewUtils.clearImage(lockIcon);
        }
    }

    public interface FinishListener {

        /**
         * 倒计时结束了
         */
        void onCountDownFinished();
    }
}
