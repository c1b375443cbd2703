/*
 * Shows a full-screen overlay with a boost animation while a BoostJobManager job runs, and removes
 * it when the job finishes, is cancelled, stopped, aborted or dismissed. There are two singletons,
 * one normal and one for the lock screen. The lock-screen one dims what is behind it, uses a
 * BoostPresenter and pauses or resumes its view on screen on/off broadcasts. Job callbacks drive
 * the window: onDataLoaded or onReady add it, and the progress callbacks update the view. A normal
 * hide needs both dismissAllowed and jobFinished or jobCancelled. Each hide drops the view, so
 * initBoostView builds a fresh one before the next show.
 */
package com.renrenor.tools.booster.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.cloud.mine.config.CloudProperty;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.global.utils.WindowTypeUtils;
import com.renrenor.tools.booster.common.BoosterUiController;
import com.renrenor.tools.booster.service.BoostJobManager;
import com.renrenor.tools.booster.service.BoostTaskRunner;
import com.renrenor.tools.booster.widget.BoostAnimLayout;
import com.renrenor.tools.booster.widget.BoostPresenter;
import com.renrenor.tools.booster.widget.BoostView2;
import com.renrenor.tools.booster.widget.MemoryBoostView2;

import org.interlaken.common.utils.SystemServices;

import java.util.List;

public class BoostFloatWindow implements BoostJobManager.Listener {

    /**
     * Singleton returned when isLock is false.
     */
    private static BoostFloatWindow instance = null;
    /**
     * Singleton returned when isLock is true.
     */
    private static BoostFloatWindow secondInstance = null;
    /**
     * The context.
     */
    private Context context = null;
    /**
     * The window manager.
     */
    private WindowManager windowManager;
    /**
     * Layoutparams, help to add window.
     */
    private final LayoutParams layoutParams = new LayoutParams();
    /**
     * If boost cleaning progress dialog added in window, set true.
     */
    boolean added;
    /**
     * Notify job done !
     */
    private boolean jobFinished = false;
    /**
     * Notify job cancelled !
     */
    private boolean jobCancelled = false;

    /**
     * The boost progress view of window.
     */
    private BoostView2 boostView;

    /**
     * True once the view has reported that its animation finished, or when onDataLoaded decides no
     * window is needed. hideIfFinished closes the window only while this is set.
     */
    private boolean dismissAllowed = false;

    public boolean lockScreen = false;

    /**
     * Registered only for the lock-screen instance; it pauses the view when the screen turns off
     * and resumes it when the screen turns on.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    if (null != boostView) {
                        boostView.setRunning(true);
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    if (null != boostView) {
                        boostView.setRunning(false);
                    }
                }
            }
        }

    };

    /**
     * Message 1 hides the window, but only if it is currently added.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (added) {
                        hideWindow();
                    }
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * The task from the latest onDataLoaded. It is finished on stop, abort or dismiss, and cleared
     * when the scan finishes or is cancelled.
     */
    private BoostTaskRunner.Task currentTask = null;

    public static BoostFloatWindow getInstance(Context context) {
        return getInstance(context, false);
    }

    /**
     * Each singleton keeps the context from its first call; contexts passed later are ignored.
     * Locking on the class makes sure each flavour is created only once.
     */
    public static BoostFloatWindow getInstance(Context context, boolean isLock) {
        synchronized (BoostFloatWindow.class) {
            if (!isLock) {
                if (null == instance) {
                    instance = new BoostFloatWindow(context, isLock);
                }
                return instance;
            }

            if (null == secondInstance) {
                secondInstance = new BoostFloatWindow(context, isLock);
            }

            return secondInstance;

        }
    }

    private BoostFloatWindow(Context context, boolean isLock) {
        this.context = context;
        this.lockScreen = isLock;
        initBoostView();
        windowManager = (WindowManager) SystemServices
                .getService(this.context, Context.WINDOW_SERVICE);
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.gravity = Gravity.CENTER;
        int type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.type = type;

        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // The lock-screen window replaces the flags entirely. It drops keep-screen-on, adds
        // layout-in-screen, and dims everything behind it fully (dimAmount 1).
        if (lockScreen) {
            layoutParams.flags =
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 1f;
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        // The final window type comes from WindowTypeUtils and replaces both values assigned
        // above.
        layoutParams.type = WindowTypeUtils.getOverlayWindowType
                (lockScreen);

        if (lockScreen) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            this.context.registerReceiver(screenReceiver, filter);
        }
    }

    private void initBoostView() {
        // A view is built only when none exists. hideWindow sets it to null, so each show after a
        // hide gets a new instance.
        if (null == boostView) {
            if (lockScreen) {
                boostView = new BoostPresenter(context);
            } else {
                int version = CloudProperty.getInt
                        (context, "common_prop.prop",
                                "boost_anim_view_version",
                                1);
                // A cloud value of 2 picks MemoryBoostView2; 1 and any other value pick
                // BoostAnimLayout.
                switch (version) {
                    case 1:
                        boostView = new BoostAnimLayout(context);
                        break;
                    case 2:
                        boostView = new MemoryBoostView2(context);
                        break;
                    default:
                        boostView = new BoostAnimLayout(context);
                        break;
                }
            }
            // A newly constructed view is never null, so a fresh view leaves dismissAllowed false
            // until onBoostFinished.
            dismissAllowed = true;
            if (null != boostView) {
                dismissAllowed = false;
            }
            if (null != boostView) {
                boostView.setBoostViewCallback(new BoostView2
                        .BoostViewCallback() {
                    @Override
                    public void onResult(boolean showStartBoost) {
                        // The window is hidden only when showStartBoost is true, but the task is
                        // finished in both cases.
                        if (showStartBoost) {
                            hideWindow();
                        }

                        if (null != currentTask) {
                            currentTask.finish();
                        }
                    }

                    @Override
                    public void onDismiss() {
                        hideWindow();

                        if (null != currentTask) {
                            currentTask.finish();
                        }
                    }

                    @Override
                    public void onBoostFinished() {
                        // Whichever comes second, the end of the animation or the end of the job,
                        // is the one that closes the window through hideIfFinished.
                        dismissAllowed = true;
                        hideIfFinished();
                    }
                });
            }
        }
    }

    /**
     * 如果已经完成了，则关闭
     */
    private void hideIfFinished() {
        // Closes the window only when the job has ended (finished or cancelled) and the view
        // allows dismissal.
        if (jobFinished || jobCancelled) {
            if (dismissAllowed) {
                hideWindow();
            }
        }
    }

    private void showWindow() {
        initBoostView();

        // If addView throws, the exception is swallowed and added stays false, so a later call
        // tries again. The retain call made here is matched by the release in hideWindow.
        if (!added) {
            if (null == boostView) {
                return;
            }
            try {
                windowManager.addView(boostView.getBoostView(), layoutParams);
                boostView.setAnimating(true);
                added = true;
                BoostWindowTracker.onWindowShown();
                SharedPrefsUtils.putBoolean(context,
                        "key_boost-window_showing", true);
                BoosterUiController.retain(context, Integer.valueOf(hashCode()));
            } catch (Exception e) {
            }
        }
    }

    public final void hideWindow() {
        if (added) {
            if (null != boostView) {
                // startBoost is called on the view before it is removed. After a successful
                // removal the view is set to null so the next show builds a new one. If removeView
                // throws, the view is kept, but added is still reset.
                boostView.startBoost();
                try {
                    windowManager.removeView(boostView.getBoostView());
                    boostView.setAnimating(false);
                    boostView = null;
                    BoosterUiController.release(this.context, hashCode());
                } catch (Exception e) {
                }
            }
            added = false;
            BoostWindowTracker.onWindowHidden();
            SharedPrefsUtils.putBoolean(context,
                    "key_boost-window_showing", false);
        }
    }

    @Override
    public final void onProgress(String file, int progress, int max, List<String>
            packages) {
        if (null != boostView) {
            boostView.showProgress(progress, max);
        }

    }

    @Override
    public final void onScanningItem(String item) {
        if (null != boostView) {
            boostView.showScanItem(item);
        }
    }

    @Override
    public final void onScanFinished() {
        // The window is hidden now only if the view has already allowed dismissal; otherwise
        // onBoostFinished closes it later.
        this.jobFinished = true;
        hideIfFinished();
        currentTask = null;
    }

    @Override
    public final void onCancelled(String file, int progress, int max, List<String>
            packages, boolean force) {
        // A cancel hides the window at once, whatever dismissAllowed says, and then sends a
        // broadcast limited to this app's own package.
        this.jobCancelled = true;
        currentTask = null;
        hideWindow();
        Intent i = new Intent("action_cancel_job");
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    @Override
    public final void onStop() {
        hideWindow();
        if (null != currentTask) {
            currentTask.finish();
        }
    }

    @Override
    public final void onReady() {
        showWindow();
    }

    @Override
    public final void onDataLoaded(BoostTaskRunner.Task task, List<String> packages) {
        // The window is shown only when the task has processes, or always for the lock-screen
        // instance. Otherwise dismissal is allowed at once, and if no view exists, setDatas is
        // skipped.
        dismissAllowed = false;
        if ((null != task.processes && !task.processes.isEmpty())
                || lockScreen) {
            showWindow();
        } else {
            dismissAllowed = true;
        }

        // The end flags are reset after showing so that a new job starts from a clean state.
        jobFinished = false;
        jobCancelled = false;
        this.currentTask = task;
        if (boostView != null) {
            boostView.setDatas(packages);
        }
    }

    @Override
    public final void onDismiss() {
        hideWindow();
        if (null != currentTask) {
            currentTask.finish();
        }
    }

    @Override
    public final void onAbort() {
        hideWindow();
        if (null != currentTask) {
            currentTask.finish();
        }
    }

}
