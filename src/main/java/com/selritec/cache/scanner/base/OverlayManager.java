/*
 * Shows the cleaning-progress screen as a system overlay window, through a process-wide singleton
 * whose main-looper handler makes every window change. Message 100 carries an OverlayRequest. It
 * builds the window parameters once, creates a CleanProgressController whose onFinish dismisses
 * the overlay and may open a result page, adds the controller's root view, and arms a 20-second
 * timeout (103). Messages 101 and 103 remove the view and reset the state, and 102 forwards
 * completion to the controller. A request that arrives while the overlay is shown is dropped.
 */
package com.selritec.cache.scanner.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.selritec.cache.stats2.CacheStatsHelper;
import org.interlaken.common.utils.SystemServices;

/**
 * 悬浮窗动画.
 */
public class OverlayManager {

    /**
     * Created lazily by getInstance and kept for the process with the context first passed in.
     */
    private static OverlayManager instance = null;
    private Context context = null;
    private WindowManager windowManager;
    /**
     * Public so callers can send 100 with a request or 102 for completion directly.
     */
    public Handler handler = null;
    private View overlayView = null;
    private CleanProgressController progressController = null;
    /**
     * True between a successful addView and removal; it is also the controller's canUpdate result,
     * so the final animation only starts while shown.
     */
    boolean showing = false;

    /**
     * Payload of message 100: junkSize becomes the clean size and sysCacheSize the system cache,
     * while caller and hasSysCache choose the result page.
     */
    public static final class OverlayRequest {

        public long junkSize = 0;
        public int caller = -1;
        public long sysCacheSize = 0;
        public boolean hasSysCache = false;
    }

    private final LayoutParams layoutParams = new LayoutParams();
    /**
     * The window parameters are built on the first request only and reused afterwards.
     */
    private boolean layoutReady = false;

    private OverlayManager(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100: {
                        final OverlayRequest request = (OverlayRequest) msg.obj;
                        final long junkSize = request.junkSize;
                        final long sysCacheSize = request.sysCacheSize;
                        final int caller = request.caller;
                        final boolean hasSysCache = request.hasSysCache;
                        // A second request while the overlay is shown is ignored, not queued.
                        if (showing) {
                            break;
                        }

                        if (!layoutReady) {
                            windowManager = (WindowManager) SystemServices.getService(context,
                                    Context.WINDOW_SERVICE);

                            layoutParams.height = LayoutParams.MATCH_PARENT;
                            layoutParams.width = LayoutParams.MATCH_PARENT;
                            layoutParams.format = PixelFormat.TRANSPARENT;
                            layoutParams.gravity = Gravity.CENTER;
                            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                            // Not touch-modal so touches outside the window pass through, not
                            // focusable so it takes no key input, and the screen is kept on.
                            layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                                    | LayoutParams.FLAG_NOT_FOCUSABLE
                                    | LayoutParams.FLAG_KEEP_SCREEN_ON;
                            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                            // The type set above is replaced by the window type the stats listener
                            // supplies.
                            int overlayType = CacheStatsHelper.getListener().getWindowType();
                            layoutParams.type = overlayType;

                            layoutReady = true;
                        }

                        try {
                            // initViews and startAnimation are empty here, so this overlay starts
                            // no cleaning itself. onFinish opens a page only when hasSysCache is
                            // true: 1001 if caller is at most 0, otherwise 1002, with the combined
                            // size, for example 30 MB + 20 MB = 50 MB.
                            progressController = new CleanProgressController(context, sysCacheSize, junkSize,
                                    100) {

                                @Override
                                public void onFinish() {
                                    dismiss();
                                    if (hasSysCache) {
                                        if (caller <= 0) {
                                            CacheStatsHelper.getListener().launchResultPage(1001,
                                                    junkSize + sysCacheSize);
                                        } else {
                                            CacheStatsHelper.getListener().launchResultPage(1002,
                                                    junkSize + sysCacheSize);
                                        }
                                    }
                                }

                                @Override
                                public boolean canUpdate() {
                                    return showing;
                                }

                                @Override
                                public void initViews() {
                                }

                                @Override
                                public void startAnimation() {
                                }
                            };
                            overlayView = progressController.rootView;
                            windowManager.addView(overlayView, layoutParams);
                            // Timeout that removes the overlay after 20 seconds even if onFinish
                            // never runs.
                            handler.sendEmptyMessageDelayed(103, 20000);
                            // Set only after addView succeeds; any exception while building or
                            // adding leaves it false.
                            showing = true;
                        } catch (Exception e) {
                            showing = false;
                        }
                        break;
                    }

                    case 101:
                    // Dismissal and timeout share this removal; errors from removeView are
                    // ignored, the state is reset so the next 100 builds a new controller, and the
                    // pending timeout is removed.
                    case 103: {
                        if (showing) {
                            try {
                                if (overlayView != null) {
                                    windowManager.removeView(overlayView);
                                }
                            } catch (Exception e) {
                            }
                            overlayView = null;
                            progressController = null;
                            showing = false;
                        }
                        removeMessages(103);
                        break;
                    }
                    case 102: {
                        // The controller then posts its own 103, moving into the linear finish.
                        if (progressController != null) {
                            progressController.onCompleted();
                        }
                        break;
                    }
                }
            }

        };
    }

    public static OverlayManager getInstance(Context context) {
        // Synchronized on the class so concurrent first calls create a single instance.
        synchronized (OverlayManager.class) {
            if (instance == null) {
                instance = new OverlayManager(context);
            }
        }
        return instance;
    }

    public void dismiss() {
        // Posting 101 makes the removal happen on the main looper whichever thread calls this.
        handler.obtainMessage(101).sendToTarget();
    }

}
