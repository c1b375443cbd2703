/*
 * Drives an inflated cleaning-progress screen. The constructor wires the views and either starts a
 * timed progress run, when the clean size is above zero, or goes straight to the finished state. A
 * main-looper handler runs a message state machine: 100 starts a 20-second decelerating curve, and
 * 101 ticks it every 30 ms, showing the system cache plus the cleaned fraction as a formatted
 * size. 103, sent by onCompleted, switches to the 1.5-second linear ticks of 102, and 104 or 106
 * hands over to the progress view's finish step, whose callback sends 105. Subclasses supply
 * onFinish, canUpdate, startAnimation and initViews; initViews runs during construction.
 */
package com.selritec.cache.scanner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.TextView;

import com.android.commonlib.util.SizeFormatter;
import com.selritec.cache.R;
import com.selritec.cache.scanner.base.CleanTaskRunner.CompletionListener;
import com.ui.widget.accessories.MaskProgressView;
import com.ui.widget.accessories.RubbishCleanProgressView;

public abstract class CleanProgressController implements OnClickListener, CompletionListener, RubbishCleanProgressView.CleanFinishedListener {

    private Context context = null;
    private long sysCacheSize = 0;
    private long totalSize = 0;
    private int resultCode = 101;
    private float startProgress = 0.0f;

    /**
     * Attached to the progress view in message 105; 400 ms after an animation on that view ends,
     * it calls onFinish.
     */
    private AnimationListener animationListener = new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    onFinish();
                }
            }, 400);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    };

    private View backButton = null;
    private TextView titleView = null;
    private TextView tipsView = null;
    private View okButton = null;
    private RubbishCleanProgressView progressView = null;

    /**
     * Set only by message 103 once cleaning completes; it ends the 101 tick loop and is required
     * before 102 does anything.
     */
    private boolean stopping = false;
    /**
     * Decelerating curve for the main phase; message 100 sets its 20000 ms duration and start
     * time.
     */
    private MaskProgressView.DecelerateProgressInterpolator progressCurve = new MaskProgressView.DecelerateProgressInterpolator();
    /**
     * Created lazily on the first 102 tick, so its start fraction and start time are taken once,
     * from the progress reached at that moment.
     */
    private MaskProgressView.LinearProgressInterpolator fallbackCurve = null;

    /**
     * Makes the work in 105 run at most once, and only after canUpdate has returned true.
     */
    private boolean readyToShow = false;

    /**
     * Last fraction read from whichever curve is active; 102 seeds the linear curve with it.
     */
    private float progress = 0.0f;

    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    progressCurve.durationMs = 20000;
                    progressCurve.startTime = SystemClock.elapsedRealtime();

                    // If completion arrived before 100 was handled, this goes straight to the
                    // linear finish instead of the decelerating ticks.
                    if (stopping) {
                        obtainMessage(102).sendToTarget();
                    } else {
                        obtainMessage(101).sendToTarget();
                    }
                    // Timeout that fires 10 ms before the decelerating curve's 20 seconds run out;
                    // it cancels cleaning and forces the finish even if onCompleted never arrives.
                    sendEmptyMessageDelayed(104, 20000 - 10);
                    break;
                }
                case 101: {
                    // Dropping this tick when another 101 is already queued avoids running two
                    // tick loops at once; stopping ends the loop once 102 has taken over.
                    if (hasMessages(101) || stopping) {
                        break;
                    }

                    progress = progressCurve.getProgress();

                    // Example: with 50 MB of system cache, 200 MB selected and progress 0.25, the
                    // title shows the formatted size of 50 + 50 = 100 MB.
                    float sizeToClean = selectedSize * progress;
                    float overallSize = sysCacheSize + sizeToClean;
                    String text = SizeFormatter.formatSize((long) overallSize);

                    titleView.setText(text);

                    tipsView.setVisibility(View.VISIBLE);

                    // Reaching 1 stops rescheduling and jumps to the finish step 106.
                    if (progress >= 1.0f) {
                        sendEmptyMessage(106);
                    } else {
                        sendEmptyMessageDelayed(101, 30);
                    }
                    break;
                }
                case 102: {
                    // Same guard as in 101, but this loop only runs after 103 has set stopping.
                    if (hasMessages(102) || !stopping) {
                        break;
                    }

                    // Removes any queued decelerating tick so only the linear ticks update the
                    // title from here on.
                    removeMessages(101);

                    if (fallbackCurve == null) {
                        fallbackCurve = new MaskProgressView.LinearProgressInterpolator();
                        fallbackCurve.durationMs = 1500;
                        // The linear curve is seeded with the current progress and a 1500 ms
                        // duration.
                        fallbackCurve.startFraction = progress;
                        fallbackCurve.startTime = SystemClock.elapsedRealtime();
                    }

                    progress = fallbackCurve.getProgress();

                    float overallSize = sysCacheSize + selectedSize * progress;
                    String text = SizeFormatter.formatSize((long) overallSize);
                    titleView.setText(text);

                    tipsView.setVisibility(View.VISIBLE);

                    if (progress >= 1.0f) {
                        sendEmptyMessage(106);
                    } else {
                        sendEmptyMessageDelayed(102, 30);
                    }

                    break;
                }
                case 103: {
                    // cleanup is completed
                    removeMessages(101);
                    removeMessages(104);
                    // Must be set before 102 is sent, because 102 ignores messages while stopping
                    // is false.
                    stopping = true;
                    sendEmptyMessage(102);
                    break;
                }
                // 104 falls through into 106: after a timeout the running cleaner is cancelled,
                // then the same finish step runs.
                case 104:
                    CleanTaskRunner.cancel();
                case 106: {
                    RubbishCleanProgressView view = progressView;
                    view.cleanListener = CleanProgressController.this;
                    // If the view is not spawning, onCleanFinished runs at once and queues 105;
                    // otherwise only the spawning flag is cleared here.
                    if (!view.spawning) {
                        if (view.cleanListener != null) {
                            view.cleanListener.onCleanFinished();
                        }
                    } else {
                        view.spawning = false;
                    }
                    // Stops any tick still queued so the title no longer changes after the finish
                    // step.
                    removeMessages(101);
                    break;
                }
                case 105: {
                    // canUpdate lets the subclass hold back this step, for example while an
                    // overlay is not shown or the activity is finishing.
                    if (!readyToShow && canUpdate()) {
                        readyToShow = true;
                        RubbishCleanProgressView view = progressView;
                        view.ensureInitialized();
                        view.animationListener = animationListener;
                        // The fly request is set only when the view is not spawning, its cab is
                        // not open, its ok view exists and no fly animation runs; invalidate then
                        // asks for a redraw.
                        if (!view.spawning && !view.cabOpen && view.junkOkView != null && !view.flyAnimRunning) {
                            view.flyRequested = true;
                            view.invalidate();
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Package-private root of the inflated layout; owners add it to a window or set it as the
     * activity content.
     */
    View rootView = null;
    private View cabContainer = null;
    /**
     * Size still to clean; zero or below selects the already-finished path in the constructor.
     */
    private long selectedSize = 0;


    /**
     * cleanSize means the size needed to be cleaned
     */
    public CleanProgressController(Context context, long sysCacheSize, long cleanSize, int resultCode) {
        this.context = context;
        this.sysCacheSize = sysCacheSize;
        this.totalSize = sysCacheSize + cleanSize;
        this.selectedSize = cleanSize;
        this.resultCode = resultCode;

        // Inflated without a parent so the owner decides where the view is attached.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.rubbish_clean_progress, null, false);

        cabContainer = rootView.findViewById(R.id.cab_container);
        // Runs before titleView, tipsView, okButton and progressView are assigned, so subclass
        // code here must not use them.
        initViews();

        titleView = (TextView) rootView.findViewById(R.id.junk_clean_title);
        tipsView = (TextView) rootView.findViewById(R.id.junk_clean_tips);

        okButton = rootView.findViewById(R.id.junk_ok);

        progressView = (RubbishCleanProgressView) rootView.findViewById(R.id.progress);

        backButton = rootView.findViewById(R.id.back);
        backButton.setOnClickListener(this);

        // With something to clean, startAnimation runs after 50 ms, message 100 starts the curve,
        // the cab opens when there is system cache, and the view enters cleaning mode.
        if (selectedSize > 0) {
            startProgress = 0;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startAnimation();
                }
            }, 50);
            handler.obtainMessage(100).sendToTarget();
            if (sysCacheSize > 0 && progressView != null) {
                progressView.setIsCabOpen(true);
            }
            progressView.setCleaning(true);
        } else {
            // Nothing to clean: no progress run is started, and 105 is queued at once to request
            // the finishing animation.
            startProgress = 0.2f;
            progressView.setCleaning(false);
            handler.sendEmptyMessageDelayed(105, 0);
        }

        if (selectedSize > 0) {
            // The title starts at a formatted zero; the first 101 tick replaces it with system
            // cache plus the cleaned part.
            titleView.setText(SizeFormatter.formatSize(0));
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
            titleView.setText(R.string.junk_clean_complete);
        }
    }

    @Override
    public final void onCleanFinished() {
        // Final so every subclass reports the view's finish the same way, by posting 105 to the
        // handler.
        handler.sendEmptyMessage(105);
    }

    @Override
    public void onClick(View v) {
        // The back button ends the screen at once, skipping any remaining progress.
        if (v == backButton) {
            onFinish();
        }
    }

    @Override
    public final void onCompleted() {
        // May be called off the main thread, for example by the cleaning worker; posting 103 moves
        // the handling onto the main-looper handler.
        handler.obtainMessage(103).sendToTarget();
    }

    public abstract void onFinish();

    public abstract boolean canUpdate();

    public abstract void startAnimation();

    public abstract void initViews();

}
