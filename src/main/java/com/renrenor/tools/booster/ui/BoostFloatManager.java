/*
 * Runs a floating memory-booster overlay made of a draggable bird/memory bubble window, a
 * full-screen catapult window and a popup, all attached through WindowManager and driven by
 * messages on one main-looper Handler. Each message first runs the lazy init(), which builds the
 * views, window params and TaskCleaner callbacks. Releasing a drag either docks the bubble at the
 * nearest edge or, when the catapult is ready, launches one of three flight paths picked from the
 * shoot rates; a hit clears processes and explodes the bubble group, and the explosion's end shows
 * a result text before the bubble docks again. A self-rescheduling message, plus a memory
 * broadcast, keeps the memory progress current, while a background task refreshes the
 * installed-app list used to fill the icon row. Home and recent-apps presses dismiss the catapult
 * and send the bubble back to its docked state.
 */
package com.renrenor.tools.booster.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.commonlib.util.SizeFormatter;
import com.cloud.mine.config.CloudProperty;
import com.sellelia.aar.applock.utils.LauncherUtils;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.global.utils.WindowTypeUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.TaskCleaner;
import com.renrenor.tools.booster.model.explose.ExplosionField;
import com.renrenor.tools.booster.widget.CatapultView;
import com.renrenor.tools.booster.widget.FloatBirdView;
import com.obvabex.taskmanager.WhiteAppsManager;
import com.obvabex.taskmanager.processclear.ProcessRunningInfo;
import org.interlaken.common.thread.ExecutorHolder;
import org.interlaken.common.utils.SystemServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Process-wide singleton that also listens to HomeKeyWatcher; onHomeKeyPressed and
 * onRecentAppsPressed both end up posting MSG_DISMISS.
 */
public class BoostFloatManager implements HomeKeyWatcher.HomeKeyListener {
    /**
     * Created lazily in getInstance and never cleared, so the first Context passed stays in use
     * for the life of the process.
     */
    private static BoostFloatManager instance = null;
    /**
     * X coordinate that centres the bird horizontally, computed lazily in onDrag as screenWidth /
     * 2 - displayWidth / 2 (1080 and 120 give 480) and reset to 0 on rotation so it is recomputed
     * for the new width. It also serves as the pivot of the falling-shot path.
     */
    int memoryDisplayOffset;
    Context context;
    Handler handler;
    /**
     * Shown on click or long press and hidden on dismiss; it is added to the window only once,
     * guarded by splashShown.
     */
    BoostFloatSettingView splashPopup;
    /**
     * Package names shown as icons in the catapult. onProcessCleared rebuilds it from the cleared
     * processes, then tops it up to five entries from recentAppList.
     */
    List<String> displayedApps = new ArrayList<>();
    /**
     * Side the bubble belongs to; MSG_BUBBLE_STARTED compares x with half the screen width, while
     * onDrag compares it with memoryDisplayOffset.
     */
    boolean bubbleOnLeft;
    /**
     * MSG_SHOW_RESULT renders only when this and resultPending are both true, then clears both, so
     * each shot's result appears at most once. Only the explosion-end callback sets this to true,
     * so the result text never shows before the explosion finishes.
     */
    boolean resultReady;
    boolean resultPending;
    HomeKeyWatcher bubbleController;
    /**
     * Amount reported by onScanFinished; MSG_SHOW_RESULT multiplies it by 1024 before passing it
     * to SizeFormatter, and a value of 0 makes the result fall back to the app count.
     */
    long freeMemory;
    FloatBirdView birdView;
    CatapultView catapultView;
    TaskCleaner memoryScanner;
    /**
     * Set by onProcessCleared and consumed by cleanProcesses, which nulls it afterwards.
     */
    List<ProcessRunningInfo> runningProcesses;
    /**
     * Guarded by its own monitor: the background task in refreshAppList replaces its contents and
     * onProcessCleared samples from it, both inside synchronized blocks on this list.
     */
    List<ProcessRunningInfo> recentAppList = new ArrayList<>();
    /**
     * Kept in fields so MSG_DISMISS can cancel any running shot or drop animation and null it out.
     */
    AnimatorSet catapultAnimatorSet;
    AnimatorSet horizontalAnimatorSet;
    AnimatorSet verticalAnimatorSet;
    /**
     * Direction and per-frame step of the bounce path; startBounceAnimation sets them and the
     * update listener flips the directions at the screen edges.
     */
    boolean movingLeft;
    boolean movingUp;
    int stepX;
    int stepY;
    /**
     * Open-ended animator used only as a per-frame tick for the bounce; it is cancelled on a hit
     * or by MSG_DISMISS.
     */
    ValueAnimator shakeAnimator;

    /**
     * Pixel sizes from dimension resources, read once in init; the bubble window switches between
     * the bird-image size while dragging and the memory-text size while docked.
     */
    int birdImgWidth;
    int birdImgHeight;
    int memoryTextWidth;
    int memoryTextHeight;
    /**
     * barParams belongs to the full-screen catapult window and popupParams to the popup; both are
     * filled once in init.
     */
    private final WindowManager.LayoutParams barParams = new WindowManager.LayoutParams();
    private final WindowManager.LayoutParams popupParams = new WindowManager.LayoutParams();
    private List<String> appWhiteList;
    private boolean viewAttached;
    /**
     * Count shown when freeMemory is 0; onScanFinished sets it, and onProcessCleared overrides it
     * with the cleared list's size when that list is non-null.
     */
    int runningCount;
    /**
     * Once the popup has been added, later MSG_ADD_VIEW messages skip adding it again;
     * MSG_REMOVE_VIEW does not remove it.
     */
    private boolean splashShown;
    /**
     * Picks random indices into recentAppList when topping up the icon row.
     */
    Random random = new Random();
    /**
     * Receives "action_mem_changed" and posts MSG_MEMORY_INFO_UPDATE, which refreshes the progress
     * at once and restarts the periodic delay. It is registered in MSG_ADD_VIEW and unregistered
     * in MSG_REMOVE_VIEW.
     */
    private BroadcastReceiver memoryChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("action_mem_changed".equals(action)) {
                    handler.obtainMessage(MSG_MEMORY_INFO_UPDATE).sendToTarget();
                }
            }
        }
    };
    /**
     * Tracks registration so register and unregister run at most once each; a failed
     * registerReceiver leaves it false, so the next attach retries.
     */
    private boolean receiverRegistered = false;
    /**
     * Polling interval in milliseconds; it starts at 20000 and init replaces it with the cloud
     * value "delay_time_update_float_memory".
     */
    private long memoryUpdateDelay = DEFAULT_MEMORY_UPDATE_DELAY;
    private boolean updatingMemory = false;
    /**
     * Makes init() run its body once even though every handler message calls it.
     */
    private boolean initialized = false;
    /**
     * True between gestures; the first move of a drag refreshes the catapult layout once and flips
     * it to false, and any release sets it back to true.
     */
    boolean birdIdle = true;
    /**
     * Permission check taken at the moment of a shot; when false, no processes are cleared and the
     * result always uses the "no RAM to clean" text.
     */
    boolean clearWithScan = true;
    /**
     * Obtained once in init; add, remove and updateFloatLayout all do nothing while it is still
     * null.
     */
    private WindowManager windowManager;
    /**
     * Message codes dispatched by the switch in the handler; every value must stay distinct, since
     * msg.what is the only way the cases are told apart.
     */
    private static final int MSG_INIT = 11;
    private static final int MSG_ADD_VIEW = 8;
    private static final int MSG_REMOVE_VIEW = 9;
    private static final int MSG_SET_MEMORY = 1;
    private static final int MSG_MEMORY_INFO_UPDATE = 5;
    private static final int MSG_START_UPDATE_MEMORY_INFO = 3;
    private static final int MSG_STOP_UPDATE_MEMORY_INFO = 4;
    private static final int MSG_CATAPULT_DISMISS = 2;
    private static final int MSG_SHOW_RESULT = 13;
    private static final int MSG_SHOW_BIRD_FLYING_ANIM = 14;
    private static final int MSG_HIDE_BIRD_FLYING_ANIM = 15;
    private static final int MSG_DRAG_BIRD_MOVING = 16;
    private static final int MSG_BUBBLE_STARTED = 10;
    private static final int MSG_SHOW_ALERT_APPS = 17;
    private static final int MSG_SHOW_CATAPULT = 12;
    private static final int MSG_RESHOW_BUBBLE = 6;
    private static final int MSG_DISMISS = 7;

    /**
     * Window params of birdView; x and y are its on-screen position, changed by drag, animators
     * and rotation, and every change only takes effect through updateFloatLayout. An x of 0 docks
     * the bubble left and an x of screenWidth docks it right.
     */
    final WindowManager.LayoutParams bubbleParams = new WindowManager.LayoutParams();
    int screenWidth;
    int screenHeight;
    /**
     * Position and side captured at touch-down in onDown, used to send the bubble back after a
     * shot or dismiss; a drop at an edge resets lastX and lastY to 0.
     */
    int lastX;
    int lastY;
    boolean lastOnLeft;
    private static final String CONFIG_FILE_NAME = "common_prop.prop";
    private static final String SP_KEY_SHOW_BOOST_FLOAT_SPLASH = "sp_key_show_boost_float_splash";
    private static final long DEFAULT_MEMORY_UPDATE_DELAY = 20000;
    /**
     * Used as the staleness limit for the installed-app list, not as the polling interval: a
     * memory update more than 300000 ms (five minutes) after the last list refresh triggers
     * refreshAppList.
     */
    private static final long MEMORY_UPDATE_DELAY = 300000;

    /**
     * Only builds the handler; all view creation is deferred to init(), which the first handled
     * message runs on the main thread.
     */
    private BoostFloatManager(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Runs before every case so that whichever message arrives first builds the views
                // and params; after the first time it returns at once.
                init();
                switch (msg.what) {
                    // obj is the boxed Float posted by setMemoryProgress; the update is skipped
                    // until both the bird view and the scanner exist.
                    case MSG_SET_MEMORY:
                        if (birdView != null && memoryScanner != null) {
                            birdView.setMemery((Float) msg.obj);
                        }
                        break;
                    // Fades the catapult out without an end listener; touch-down, reshow and
                    // dismiss remove any queued copy of this message.
                    case MSG_CATAPULT_DISMISS:
                        if (catapultView != null) {
                            catapultView.fadeOut(null);
                        }
                        break;
                    // Starts the polling chain by sending one immediate update, which then
                    // reschedules itself.
                    case MSG_START_UPDATE_MEMORY_INFO:
                        updatingMemory = true;
                        handler.sendEmptyMessage(MSG_MEMORY_INFO_UPDATE);
                        break;
                    // Removing the queued update ends the chain, because each update only
                    // schedules the next one while it runs.
                    case MSG_STOP_UPDATE_MEMORY_INFO:
                        updatingMemory = false;
                        handler.removeMessages(MSG_MEMORY_INFO_UPDATE);
                        break;
                    case MSG_MEMORY_INFO_UPDATE: {
                        // Reads the scanner's progress and reposts it as MSG_SET_MEMORY rather
                        // than setting it directly.
                        setMemoryProgress(memoryScanner.getBoostProgress());
                        // Removing first means a broadcast-triggered update replaces the pending
                        // one instead of starting a second chain; with a 20000 ms delay there is
                        // one update every 20 s plus one per broadcast.
                        handler.removeMessages(MSG_MEMORY_INFO_UPDATE);
                        handler.sendEmptyMessageDelayed(MSG_MEMORY_INFO_UPDATE, memoryUpdateDelay);

                        // The timestamp is written by refreshAppList; with the default of 0 the
                        // first update always finds the list stale and refreshes it.
                        long lastUpdateTime = SharedPrefsUtils.getLong(context, "key_update_al_app_list", 0L);
                        if (System.currentTimeMillis() - lastUpdateTime > MEMORY_UPDATE_DELAY) {
                            refreshAppList();
                        }
                        break;
                    }
                    // Acts only in portrait: restores the saved position, shows the tips, listens
                    // for Home again and shows the catapult with resume false, so the scanner is
                    // not restarted and the result is marked pending.
                    case MSG_RESHOW_BUBBLE:
                        if (birdView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            restoreBubblePosition();
                            updateFloatLayout();

                            catapultView.tipsLayout.setVisibility(View.VISIBLE);
                            bubbleController.register();
                            showBubble(false);

                            handler.removeMessages(MSG_CATAPULT_DISMISS);
                            StatsManager.report(context, 10163, 1);
                        }
                        break;
                    // Cancels every running animation and nulls it so later null checks see no
                    // stale animator, clears the catapult's zzz layout, explosion and visibility,
                    // then returns the bubble to an edge via MSG_BUBBLE_STARTED with false.
                    case MSG_DISMISS:
                        handler.removeMessages(MSG_CATAPULT_DISMISS);
                        if (shakeAnimator != null) {
                            shakeAnimator.cancel();
                            shakeAnimator = null;
                        }
                        if (catapultAnimatorSet != null) {
                            catapultAnimatorSet.cancel();
                            catapultAnimatorSet = null;
                        }
                        if (horizontalAnimatorSet != null) {
                            horizontalAnimatorSet.cancel();
                            horizontalAnimatorSet = null;
                        }
                        if (verticalAnimatorSet != null) {
                            verticalAnimatorSet.cancel();
                            verticalAnimatorSet = null;
                        }
                        catapultView.setZzzLayoutVisible(false);
                        catapultView.cancelExplosion();
                        catapultView.fadeOut(null);

                        // A lastY of 0 is treated as having no saved touch-down position, so the
                        // bubble keeps its current coordinates; otherwise it snaps back to the
                        // edge it was on at touch-down.
                        if (lastY != 0) {
                            bubbleParams.x = lastOnLeft ? 0 : screenWidth;
                            bubbleParams.y = lastY;
                        }

                        splashPopup.hide();
                        sendStartedMessage(false);
                        break;
                    // Both overlay views start as GONE so only the bird is visible;
                    // sendStartedMessage(true) then docks it, and the receiver and memory polling
                    // start only after every addView has succeeded. Any exception from addView
                    // skips the rest of the block and leaves viewAttached false.
                    case MSG_ADD_VIEW:
                        if (windowManager != null) {
                            try {
                                catapultView.setVisibility(View.GONE);
                                splashPopup.setVisibility(View.GONE);
                                windowManager.addView(catapultView, barParams);
                                windowManager.addView(birdView, bubbleParams);
                                if (!splashShown) {
                                    windowManager.addView(splashPopup, popupParams);
                                    splashShown = true;
                                }
                                viewAttached = true;
                                sendStartedMessage(true);
                                registerMemoryReceiver();
                                handler.obtainMessage(MSG_START_UPDATE_MEMORY_INFO).sendToTarget();
                            } catch (Exception e) {
                                viewAttached = false;
                            }
                        }
                        break;
                    // Detaches the catapult and bird, releases the catapult and stops the receiver
                    // and polling; an exception, for example when a view was never added, is
                    // swallowed and skips the remaining steps of the try block.
                    case MSG_REMOVE_VIEW:
                        if (windowManager != null) {
                            try {
                                windowManager.removeView(catapultView);
                                windowManager.removeView(birdView);
                                catapultView.release();
                                unregisterMemoryReceiver();
                                handler.obtainMessage(MSG_STOP_UPDATE_MEMORY_INFO).sendToTarget();
                            } catch (Exception e) {
                            }
                        }
                        break;
                    // Docks the bubble: stops listening for Home, restores the bubble flags (which
                    // clears the FLAG_NOT_TOUCHABLE set at release), snaps x to the nearer edge
                    // and shrinks the window to the memory-text size before showing the bubble.
                    case MSG_BUBBLE_STARTED: {
                        bubbleController.unregister();
                        setBubbleNotFocusable();

                        // With screenWidth 1080, an x of 400 gives the left side and x 0, while an
                        // x of 700 gives the right side and x 1080.
                        bubbleOnLeft = bubbleParams.x < screenWidth / 2;
                        bubbleParams.x = bubbleOnLeft ? 0 : screenWidth;
                        updateFloatLayout();

                        useMemoryTextSize();

                        if (birdView != null) {
                            birdView.stopFlyAnimation();
                            boolean onLeftSide = bubbleOnLeft;
                            // obj is the Boolean boxed by sendStartedMessage; anything else here
                            // would fail the cast.
                            boolean fromClick = (Boolean) msg.obj;
                            birdView.hideBird(false);
                            birdView.showBubble(true, onLeftSide, fromClick);
                            viewAttached = false;
                        }
                        break;
                    }
                    // Explicit way to force setup; the init() call above has already done the
                    // work, so this call returns at once.
                    case MSG_INIT:
                        init();
                        break;
                    // obj is the Boolean from showBubble. Without the clean permission the
                    // icon-hide and zzz views are shown. The result state is reset for a new shot;
                    // resume starts a scan unless one is already running, otherwise the result is
                    // marked pending straight away.
                    case MSG_SHOW_CATAPULT: {
                        boolean resume = (Boolean) msg.obj;
                        boolean hasPermission = TaskCleaner.checkPermission(context);
                        catapultView.setIconHideViewVisible(!hasPermission);
                        catapultView.setZzzLayoutVisible(!hasPermission);
                        birdView.startFlyAnimation();

                        resultReady = false;
                        resultPending = false;
                        freeMemory = 0;
                        runningCount = 0;
                        if (resume) {
                            if (!memoryScanner.cleaning) {
                                memoryScanner.start(false, false);
                            }
                        } else {
                            resultPending = true;
                        }
                        catapultView.showCatapult(resume);
                        break;
                    }
                    // The text is chosen in order: a non-zero freeMemory gives the formatted size,
                    // else a non-zero runningCount gives the plural app count, else the "no RAM"
                    // text; without permission the "no RAM" text is always used.
                    case MSG_SHOW_RESULT:
                        if (resultPending && resultReady) {
                            resultPending = false;
                            resultReady = false;
                            String msgContent;
                            if (clearWithScan) {
                                if (freeMemory != 0) {
                                    // For example, a freeMemory of 51200 is formatted as 52428800
                                    // after the multiplication.
                                    msgContent = String.format(Locale.US, context.getString(R.string.clean_icon_toast_layout_clean_finish_title), SizeFormatter.formatSize(freeMemory * 1024));
                                } else if (runningCount != 0) {
                                    String res = context.getResources().getQuantityString(R.plurals.x_apps_boosted, runningCount);
                                    msgContent = String.format(Locale.US, res, runningCount);
                                } else {
                                    msgContent = context.getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_title);
                                }
                            } else {
                                msgContent = context.getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_title);
                            }
                            // The chosen text is wrapped in a coloured font tag and parsed as
                            // HTML, so any markup in it is interpreted rather than shown
                            // literally.
                            catapultView.resultCleanFinished(Html.fromHtml("<font color='#1a99ff'>" + msgContent + "</font>"));

                            // Puts the bubble back at its touch-down edge and height; it docks
                            // only after the catapult's fade-out ends.
                            bubbleParams.x = lastOnLeft ? 0 : screenWidth;
                            bubbleParams.y = lastY;
                            catapultView.fadeOut(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    sendStartedMessage(true);
                                }
                            });
                        }
                        break;
                    // Both posted together on a hit: the first restarts the bird's flying
                    // animation, then the next hides the bird and explodes the bubble group, whose
                    // end callback triggers the result.
                    case MSG_SHOW_BIRD_FLYING_ANIM:
                        if (birdView != null) {
                            birdView.startFlyAnimation();
                        }
                        break;
                    case MSG_HIDE_BIRD_FLYING_ANIM:
                        if (birdView != null) {
                            birdView.hideBird(true);
                        }
                        if (catapultView != null) {
                            catapultView.setZzzLayoutVisible(false);
                        }
                        if (catapultView != null) {
                            catapultView.explodeBubble();
                        }
                        break;
                    // obj is the Integer upper bound of the target box, computed in onDrag from
                    // the bubble group's bottom minus the status bar height.
                    case MSG_DRAG_BIRD_MOVING:
                        startBounceAnimation((Integer) msg.obj);
                        break;
                    // Pushes the icon row rebuilt in onProcessCleared into the catapult view.
                    case MSG_SHOW_ALERT_APPS:
                        if (catapultView != null) {
                            catapultView.setImg(displayedApps);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Double-checked lazy creation; only the first caller's context is used and later contexts are
     * ignored.
     */
    public static BoostFloatManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BoostFloatManager.class) {
                if (instance == null) {
                    instance = new BoostFloatManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * One-time setup, run on the main thread through the handler. Window params and screen size
     * must be set before FloatBirdView is created, because the bird view receives bubbleParams,
     * screenWidth and screenHeight in its constructor.
     */
    private void init() {
        if (!initialized) {
            initialized = true;
            birdImgWidth = (int) context.getResources().getDimension(R.dimen.float_bird_img_width);
            birdImgHeight = (int) context.getResources().getDimension(R.dimen.float_bird_img_height);
            memoryTextWidth = (int) context.getResources().getDimension(R.dimen.float_memory_text_width);
            memoryTextHeight = (int) context.getResources().getDimension(R.dimen.float_memory_text_height);
            // Falls back to 20000 ms when the cloud property is absent.
            memoryUpdateDelay = CloudProperty.getLong(context, CONFIG_FILE_NAME,
                    "delay_time_update_float_memory", DEFAULT_MEMORY_UPDATE_DELAY);

            // The watcher reports Home and recent-apps presses back to this manager; it is only
            // registered during gestures and while the catapult is shown.
            bubbleController = new HomeKeyWatcher(context);
            bubbleController.listener = this;

            if (windowManager == null) {
                windowManager = (WindowManager) SystemServices.getSystemService(context, "window");
                bubbleParams.height = birdImgHeight;
                bubbleParams.width = birdImgWidth;
                bubbleParams.type = WindowTypeUtils.getOverlayWindowType(false);
                bubbleParams.format = PixelFormat.RGBA_8888;
                setBubbleNotFocusable();
                bubbleParams.gravity = Gravity.START | Gravity.TOP;
                final DisplayMetrics dm = context.getResources().getDisplayMetrics();
                screenWidth = dm.widthPixels;
                // The usable height leaves out 150 pixels; the rotation handler applies the same
                // reduction, so relative positions stay consistent.
                screenHeight = dm.heightPixels - 150;
                // Must follow the screen-size assignment, because the reset fallback positions the
                // bubble relative to screenWidth and screenHeight.
                restoreBubblePosition();

                barParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                barParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                barParams.type = WindowTypeUtils.getOverlayWindowType(false);
                barParams.format = PixelFormat.RGBA_8888;
                // Unlike the bubble, these windows do not set FLAG_NOT_FOCUSABLE, so they can take
                // key focus while shown.
                barParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                barParams.gravity = Gravity.START | Gravity.TOP;

                popupParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                popupParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                popupParams.type = WindowTypeUtils.getOverlayWindowType(false);
                popupParams.format = PixelFormat.RGBA_8888;
                popupParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                popupParams.gravity = Gravity.START | Gravity.TOP;
            }

            // The scanner is created fresh here; its callbacks run the result flow for every shot.
            resultPending = false;
            memoryScanner = new TaskCleaner(context, "shot", new TaskCleaner.Callback() {
                @Override
                public void onScanFinished(long cleaned, int boostedApps, List<ProcessRunningInfo> boostProcessList) {
                    freeMemory = cleaned;
                    runningCount = boostedApps;
                }

                @Override
                public void onFinished(long cleaned) {
                }

                @Override
                public void onProcessCleared(List<ProcessRunningInfo> cleared) {
                    // Keeping the list lets cleanProcesses pass it back to the scanner when the
                    // bird hits.
                    runningProcesses = cleared;
                    if (runningProcesses != null) {
                        runningCount = runningProcesses.size();
                    }

                    // Rebuilds the icon row with one entry per package; any exception during the
                    // copy stops it early and keeps the entries added so far.
                    displayedApps.clear();
                    if (runningProcesses != null) {
                        try {
                            for (ProcessRunningInfo p : runningProcesses) {
                                if (!displayedApps.contains(p.packageName)) {
                                    displayedApps.add(p.packageName);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    // Fill up to five icons with random installed apps
                    if (displayedApps.size() < 5) {
                        // Draws size random indices with replacement, skipping this app's own
                        // package and duplicates, so it can stop short of five: with three recent
                        // apps there are at most three draws. An empty list adds nothing.
                        synchronized (recentAppList) {
                            int size = recentAppList.size();
                            for (int i = 0, id = 0; i < size; ++i) {
                                id = random.nextInt(size);
                                ProcessRunningInfo processRunningInfo = recentAppList.get(id);
                                String recentPkg = processRunningInfo.packageName;
                                if (!context.getPackageName().equals(recentPkg)) {
                                    if (!displayedApps.contains(recentPkg)) {
                                        if (!displayedApps.contains(recentPkg)) {
                                            displayedApps.add(recentPkg);
                                        }
                                    }
                                }
                                if (displayedApps.size() >= 5) {
                                    break;
                                }
                            }
                        }
                    }
                    // Posts the icons, then the result; the result only renders if the explosion
                    // has already ended, otherwise the explosion-end callback shows it.
                    handler.sendEmptyMessage(MSG_SHOW_ALERT_APPS);
                    handler.sendEmptyMessage(MSG_SHOW_RESULT);
                }
            });

            // The bird view reports touch events through this listener; onDrag carries the whole
            // shooting and docking logic.
            birdView = new FloatBirdView(context, bubbleParams, screenWidth, screenHeight,
                    new FloatBirdView.BirdBubbleListener() {
                        @Override
                        public void onDown(int rawX) {
                            // Marks the splash as seen, which also stops a later landscape
                            // rotation from dismissing the catapult.
                            SharedPrefsUtils.putBoolean(context, SP_KEY_SHOW_BOOST_FLOAT_SPLASH, true);
                            handler.removeMessages(MSG_CATAPULT_DISMISS);
                            // Records the starting position and side so a shot, dismiss or result
                            // can return the bubble here; registering the watcher makes Home
                            // during the gesture dismiss it.
                            lastX = bubbleParams.x;
                            lastY = bubbleParams.y;
                            lastOnLeft = rawX < screenWidth / 2;
                            bubbleController.register();
                        }

                        @Override
                        public void onClick() {
                            StatsManager.report(context, 10145, 1);
                            splashPopup.show();
                        }

                        @Override
                        public void onLongPress() {
                            StatsManager.report(context, 10168, 1);
                            splashPopup.show();
                        }

                        @Override
                        public void onOrientationChanged(int orientation) {
                            // Keeps the bubble at the same relative position across rotation: an x
                            // of 1080 on a 1080-wide portrait screen gives 1.0 and becomes 1920 on
                            // a 1920-wide landscape screen.
                            float relX = (float) bubbleParams.x / screenWidth;
                            float relY = (float) bubbleParams.y / screenHeight;

                            memoryDisplayOffset = 0;
                            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
                            screenWidth = dm.widthPixels;
                            screenHeight = dm.heightPixels - 150;

                            bubbleParams.x = (int) (relX * screenWidth);
                            bubbleParams.y = (int) (relY * screenHeight);

                            updateFloatLayout();
                            catapultView.refreshLayout();

                            switch (orientation) {
                                case Configuration.ORIENTATION_LANDSCAPE:
                                    // In landscape the catapult is dismissed only while the splash
                                    // flag is still unset, that is, before any touch-down or Home
                                    // press.
                                    if (!SharedPrefsUtils.getBoolean(context, SP_KEY_SHOW_BOOST_FLOAT_SPLASH, false)) {
                                        dismiss();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onDrag(boolean fromClick, int rawX, int rawY) {
                            if (memoryDisplayOffset == 0) {
                                memoryDisplayOffset = screenWidth / 2 - birdView.getDisplayWidth() / 2;
                            }
                            // During a drag the side is judged against the centred x rather than
                            // half the screen width.
                            bubbleOnLeft = bubbleParams.x < memoryDisplayOffset;

                            if (catapultView != null) {
                                if (fromClick) {
                                    // Makes the bubble ignore touches while it flies;
                                    // setBubbleNotFocusable overwrites the flags again when it
                                    // docks.
                                    bubbleParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                                    updateFloatLayout();
                                    if (catapultView.isReadyToShoot()) {
                                        birdView.stopFlyAnimation();
                                        float rateX = catapultView.getShootRateX();
                                        float rateY = catapultView.getShootRateY();
                                        final int bubbleLayoutTopMarginPixels = catapultView.getBubbleHeight() + catapultView.getBubbleTopMargin();
                                        final int catapultHeight = catapultView.getCatapultHeight();
                                        // Vertical room between the bottom of the bubble group and
                                        // the catapult; the falling path is taken only when it
                                        // exceeds the bird's height.
                                        int dragRange = screenHeight - bubbleLayoutTopMarginPixels - catapultHeight;
                                        // A weak vertical pull (rateY below 0.5) makes the bird
                                        // fall past the bubbles instead of hitting them, and no
                                        // processes are cleared.
                                        if (rateY < 0.5f && dragRange > birdImgHeight) {
                                            // Shot too weak: the bird falls down past the bubbles
                                            StatsManager.report(context, 10150, 1);
                                            final int singleFloatFixedX = memoryDisplayOffset;
                                            // Mirrors the start x across the centre: with an
                                            // offset of 480 and x 200 on the left, the distance
                                            // 280 gives a target x of 760.
                                            int moveDistance = Math.abs(bubbleParams.x - memoryDisplayOffset);
                                            int singleTargetX = (bubbleOnLeft ? 1 : -1) * moveDistance + singleFloatFixedX;
                                            // The apex drops as rateY grows: with a dragRange of
                                            // 1000 and rateY 0.25, it is the group's bottom plus
                                            // 800 * 0.5 = 400. The duration is (1 - 0.25) * 300 +
                                            // 1200 = 1425 ms.
                                            final int singleTargetY = (int) (bubbleLayoutTopMarginPixels + (dragRange * 4 / 5) * (1 - rateY / 0.5f));
                                            int duration = (int) ((1 - rateY) * 300) + 1200;
                                            startFallAnimation(singleTargetX, singleTargetY, duration, new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    // After the fall the bird is hidden, the bubble is
                                                    // returned to its touch-down edge and height, and it
                                                    // docks.
                                                    birdView.hideBird(true);
                                                    bubbleParams.x = lastOnLeft ? 0 : screenWidth;
                                                    bubbleParams.y = lastY;
                                                    catapultView.fadeOut(null);
                                                    sendStartedMessage(true);
                                                }
                                            });
                                            EventTracker.logPosition("bird", 0, 0, "miss");
                                        } else if (rateX < 0.3f) {
                                            // Straight shot: fly directly into the bubbles
                                            StatsManager.report(context, 10151, 1);
                                            // Stronger pulls fly faster: rateY 0.6 gives 300 + 280
                                            // = 580 ms, and on a 1770-pixel usable height the
                                            // compound assignment scales and truncates it to 534
                                            // ms.
                                            int duration = 300 + (int) (((float) 700 * (1 - rateY)));
                                            duration *= ((float) screenHeight / (float) 1920);
                                            // Flies to the centred x and to the bottom of the
                                            // bubble group minus the status bar height; on arrival
                                            // the same flight and explosion pair as the bounce
                                            // path is posted.
                                            moveBubbleTo(memoryDisplayOffset, bubbleLayoutTopMarginPixels - birdView.getStatusBarHeight(),
                                                    duration, new AnimatorListenerAdapter() {
                                                        @Override
                                                        public void onAnimationEnd(Animator animation) {
                                                            handler.sendEmptyMessage(MSG_SHOW_BIRD_FLYING_ANIM);
                                                            handler.sendEmptyMessage(MSG_HIDE_BIRD_FLYING_ANIM);
                                                        }
                                                    });
                                            // Permission is checked at release time; without it
                                            // nothing is cleared and only the hibernate event is
                                            // logged.
                                            clearWithScan = TaskCleaner.checkPermission(context);
                                            if (clearWithScan) {
                                                cleanProcesses();
                                            } else {
                                                EventTracker.logHibernate(context, "complete", false, 0L, false, "shot");
                                            }
                                            EventTracker.logPosition("bird", 0, 0, "hit");
                                        } else {
                                            // Angled shot: bounce around until hitting the bubbles
                                            StatsManager.report(context, 10151, 1);
                                            // Angled shots bounce in startBounceAnimation, run
                                            // through the handler with the same target bound as
                                            // the straight shot.
                                            Message msg = Message.obtain();
                                            msg.what = MSG_DRAG_BIRD_MOVING;
                                            msg.obj = bubbleLayoutTopMarginPixels - birdView.getStatusBarHeight();
                                            handler.sendMessage(msg);
                                            clearWithScan = TaskCleaner.checkPermission(context);
                                            if (clearWithScan) {
                                                cleanProcesses();
                                            } else {
                                                EventTracker.logHibernate(context, "complete", false, 0L, false, "shot");
                                            }
                                            EventTracker.logPosition("bird", 0, 0, "hit");
                                        }
                                        // Reported for each of the three shot types, after which
                                        // the catapult leaves its dragging state.
                                        StatsManager.report(context, 10049, 1);
                                        StatsManager.report(context, 10137, 1);
                                        catapultView.finishDragging();
                                    } else {
                                        // A release while not ready docks at the nearer edge,
                                        // keeping the current height, over 200 ms.
                                        int singleTargetX = bubbleOnLeft ? 0 : screenWidth;
                                        int y = bubbleParams.y;
                                        // Position codes come from getPositionIndex; a change of
                                        // region between touch-down and drop is logged.
                                        int oldPosition = getPositionIndex(lastY, lastOnLeft);
                                        int newPosition = getPositionIndex(y, bubbleOnLeft);
                                        if (oldPosition != newPosition) {
                                            EventTracker.logPosition("bubble", oldPosition, newPosition, null);
                                        }
                                        moveBubbleTo(singleTargetX, y, 200, new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                birdView.setBubbleImgRotation(bubbleOnLeft);
                                                catapultView.fadeOut(null);
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                // Clearing lastX and lastY stops a later dismiss
                                                // from pulling the bubble back to its old touch-down
                                                // spot.
                                                lastX = 0;
                                                lastY = 0;
                                                sendStartedMessage(false);
                                            }
                                        });

                                        // Saved as strings so restoreBubblePosition can parse them
                                        // when the bubble is reshown or rebuilt.
                                        SharedPrefsUtils.putString(context, "key_boost_float_x", String.valueOf(singleTargetX));
                                        SharedPrefsUtils.putString(context, "key_boost_float_y", String.valueOf(y));
                                    }
                                    birdIdle = true;
                                } else {
                                    // The first move of a gesture refreshes the catapult layout
                                    // once.
                                    if (birdIdle) {
                                        birdIdle = false;
                                        catapultView.refreshLayout();
                                    }
                                    // Within 100 pixels of either side, and while not yet ready to
                                    // shoot, the bird turns back into the docked memory bubble.
                                    if (!catapultView.isReadyToShoot() && (rawX < 100 || screenWidth - rawX < 100)) {
                                        // Near a screen edge: shrink back into the memory bubble
                                        birdView.setBubbleImgRotation(bubbleOnLeft);
                                        birdView.hideBird(false);
                                        useMemoryTextSize();
                                    } else {
                                        // Elsewhere the window grows to the bird size; the first
                                        // move shows the catapult with resume true, which starts a
                                        // scan, and a hidden bubble group restarts the scan and
                                        // shows the group again.
                                        useBirdImageSize();
                                        if (catapultView.getVisibility() != View.VISIBLE) {
                                            showBubble(true);
                                        } else if (catapultView.getBubbleGroup().getVisibility() != View.VISIBLE) {
                                            resultPending = false;
                                            if (!memoryScanner.cleaning) {
                                                memoryScanner.start(false, false);
                                            }
                                            catapultView.showBubbleGroup();
                                        }
                                        birdView.showBirdImage();
                                        birdView.showBubble(false, birdView.onLeftSide, false);
                                        // Passes the finger x and a y pushed down by half the
                                        // bird's height, with that half height as the margin, to
                                        // the rope drawing.
                                        int distance = birdView.getDisplayHeight() / 2 + rawY;
                                        int margin = birdView.getDisplayHeight() / 2;
                                        catapultView.startDrawingRope(rawX, distance, margin);
                                    }
                                    // Checked again after the rope update, so the ready state
                                    // shows as soon as the pull is long enough.
                                    if (catapultView.isReadyToShoot()) {
                                        catapultView.showShootReady();
                                    }
                                }
                            }
                        }
                    });

            // Wires the catapult: the explosion's end marks the result as ready and posts it,
            // while a tap on visible tips and a back press both act like Home.
            catapultView = new CatapultView(context);
            catapultView.setExplosionFieldCallback(new ExplosionField.ExplosionEndListener() {
                @Override
                public void onExplosionEnd() {
                    resultPending = true;
                    resultReady = true;
                    handler.sendEmptyMessage(MSG_SHOW_RESULT);
                }
            });
            catapultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean clicked = catapultView.tipsLayout.getVisibility() == View.VISIBLE;
                    if (clicked) {
                        onHomeKeyPressed();
                    }
                }
            });
            catapultView.setCatapultViewCallback(new CatapultView.CatapultCallback() {
                @Override
                public void onBackPressed() {
                    onHomeKeyPressed();
                }
            });
            // Shows the icon-hide view from the start when the clean permission is missing.
            catapultView.setIconHideViewVisible(!TaskCleaner.checkPermission(context));
            splashPopup = new BoostFloatSettingView(context);
            // Fills recentAppList in the background so the first shot can top up the icon row.
            refreshAppList();
        }
    }

    /**
     * Guarded by receiverRegistered, so repeated attaches register the receiver only once.
     */
    private void registerMemoryReceiver() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_mem_changed");
            try {
                context.registerReceiver(memoryChangedReceiver, filter);
                receiverRegistered = true;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Any failure is swallowed and leaves the flag set.
     */
    private void unregisterMemoryReceiver() {
        if (receiverRegistered) {
            try {
                context.unregisterReceiver(memoryChangedReceiver);
                receiverRegistered = false;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Docked size: the window shrinks to the memory text and the layout is applied at once.
     */
    private void useMemoryTextSize() {
        bubbleParams.height = memoryTextHeight;
        bubbleParams.width = memoryTextWidth;
        updateFloatLayout();
    }

    /**
     * Dragging size: the window grows to the bird image.
     */
    private void useBirdImageSize() {
        bubbleParams.height = birdImgHeight;
        bubbleParams.width = birdImgWidth;
        updateFloatLayout();
    }

    // Screen region code (by height third and side) used for position statistics
    private int getPositionIndex(int y, boolean onLeft) {
        // The upper bands hold the larger codes: with screenHeight 1770, a y of 1300 gives a rate
        // of 0.73 and code 1 on the left or 3 on the right; 0.33 to 0.66 gives 4 or 6; the rest
        // gives 7 or 9.
        float rate = (float) y / screenHeight;
        return rate > 0.66f ? onLeft ? 1 : 3 : rate > 0.33f ? onLeft ? 4 : 6 : onLeft ? 7 : 9;
    }

    /**
     * Moves the bird by fixed steps each frame, reflecting off the screen edges, until its
     * top-left corner lies inside the box around the bubble group, then posts the same flight and
     * explosion pair as a straight hit.
     */
    private void startBounceAnimation(final int maxY) {
        // The bird starts moving upward and toward the centre: left when it sits on the right
        // half.
        movingLeft = bubbleParams.x > screenWidth / 2;
        movingUp = true;
        int halfBubbleLayoutWidth = catapultView.getBubbleWidth() / 2;
        // Horizontal target range is the bubble group's width centred on the screen, shifted left
        // by half the bird's width so the comparison works on the bird's left edge.
        final int rangeMinX = screenWidth / 2 - halfBubbleLayoutWidth - birdView.getDisplayWidth() / 2;
        final int rangeMaxX = halfBubbleLayoutWidth + screenWidth / 2 - birdView.getDisplayWidth() / 2;
        final int rangeMinY = catapultView.getBubbleTopMargin() - birdView.getDisplayHeight();
        float rateX = catapultView.getShootRateX();
        float rateY = catapultView.getShootRateY();
        // Steps grow with the pull: rateX 0.4 gives 25 and rateY 0.6 gives 40. A mostly vertical
        // pull (rateY below 0.5) halves stepX and removes a quarter of stepY, so rateY 0.3 gives
        // 25 reduced to 19.
        stepX = (int) (rateX * 50) + 5;
        stepY = (int) (rateY * 50) + 10;
        boolean vertical = rateY < 0.5f;
        if (vertical) {
            stepX /= 2;
            stepY -= stepY / 4;
        }
        // The animated value is never read; the huge range and duration only provide per-frame
        // callbacks until the animator is cancelled.
        shakeAnimator = ValueAnimator.ofInt(Integer.MAX_VALUE).setDuration(Long.MAX_VALUE);
        shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Hit test on the bird's top-left corner against the box bounded by rangeMinY and
                // maxY vertically and rangeMinX to rangeMaxX horizontally.
                if (bubbleParams.y <= maxY && bubbleParams.y >= rangeMinY
                        && bubbleParams.x >= rangeMinX && bubbleParams.x <= rangeMaxX) {
                    if (shakeAnimator != null) {
                        shakeAnimator.cancel();
                        shakeAnimator.removeAllUpdateListeners();
                        shakeAnimator = null;
                    }
                    handler.sendEmptyMessage(MSG_SHOW_BIRD_FLYING_ANIM);
                    handler.sendEmptyMessage(MSG_HIDE_BIRD_FLYING_ANIM);
                } else {
                    if (movingUp) {
                        bubbleParams.y -= stepY;
                    } else {
                        bubbleParams.y += stepY;
                    }

                    if (movingLeft) {
                        bubbleParams.x -= stepX;
                    } else {
                        bubbleParams.x += stepX;
                    }

                    // Reverses direction once the bird passes the left or right screen edge, using
                    // its display width for the right edge.
                    if (bubbleParams.x <= 0) {
                        movingLeft = false;
                    } else if (bubbleParams.x + birdView.getDisplayWidth() >= screenWidth) {
                        movingLeft = true;
                    }

                    // Vertical reflection uses the reduced screenHeight as the lower bound.
                    if (bubbleParams.y <= 0) {
                        movingUp = false;
                    } else if (bubbleParams.y >= screenHeight) {
                        movingUp = true;
                    }

                    updateFloatLayout();
                }
            }
        });
        shakeAnimator.start();
    }

    /**
     * Runs two sets at once: x goes from its start to the centre and then on to the target over
     * two halves, while y rises to the apex and then falls below the screen. Only the vertical set
     * carries the listener, so callers learn about the end from it.
     */
    private void startFallAnimation(int singleTargetX, int singleTargetY, int duration, Animator.AnimatorListener listener) {
        ValueAnimator singleEnter = ValueAnimator.ofInt(bubbleParams.x, memoryDisplayOffset);
        ValueAnimator singleLeave = ValueAnimator.ofInt(memoryDisplayOffset, singleTargetX);
        ValueAnimator.AnimatorUpdateListener horizontalUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bubbleParams.x = (Integer) animation.getAnimatedValue();
            }
        };
        singleEnter.addUpdateListener(horizontalUpdateListener);
        singleLeave.addUpdateListener(horizontalUpdateListener);
        // Integer halves: a 1425 ms duration gives two 712 ms halves.
        singleEnter.setDuration(duration / 2);
        singleLeave.setDuration(duration / 2);
        singleEnter.setInterpolator(new AccelerateInterpolator(0.5f));
        singleLeave.setInterpolator(new DecelerateInterpolator(0.5f));
        horizontalAnimatorSet = new AnimatorSet();
        horizontalAnimatorSet.play(singleEnter).before(singleLeave);

        ValueAnimator singleEnter2 = ValueAnimator.ofInt(bubbleParams.y, singleTargetY);
        // The final y is one bird height below the usable screen, so the bird leaves view before
        // the end listener docks it.
        final int singleTargetY2 = screenHeight + birdView.getDisplayHeight();
        ValueAnimator singleLeave2 = ValueAnimator.ofInt(singleTargetY, singleTargetY2);
        ValueAnimator.AnimatorUpdateListener verticalUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bubbleParams.y = (Integer) animation.getAnimatedValue();
                updateFloatLayout();
            }
        };
        singleEnter2.addUpdateListener(verticalUpdateListener);
        singleLeave2.addUpdateListener(verticalUpdateListener);
        // Decelerating up to the apex and accelerating after it gives the falling arc.
        singleEnter2.setInterpolator(new DecelerateInterpolator());
        singleLeave2.setInterpolator(new AccelerateInterpolator());
        verticalAnimatorSet = new AnimatorSet();
        verticalAnimatorSet.addListener(listener);
        verticalAnimatorSet.play(singleEnter2).before(singleLeave2);

        singleEnter2.setDuration(duration / 2);
        singleLeave2.setDuration(duration / 2);

        horizontalAnimatorSet.start();
        verticalAnimatorSet.start();
    }

    /**
     * Animates x and y together over the same duration; because both tick together, only one of
     * them needs to apply the layout, and target x greater than target y picks the x animator.
     */
    private void moveBubbleTo(int singleTargetX, int singleTargetY, int duration, Animator.AnimatorListener listener) {
        final boolean vertical = singleTargetX > singleTargetY;
        ValueAnimator animatorX = ValueAnimator.ofInt(bubbleParams.x, singleTargetX);
        animatorX.setDuration(duration);
        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bubbleParams.x = (Integer) animation.getAnimatedValue();
                if (vertical) {
                    updateFloatLayout();
                }
            }
        });
        ValueAnimator animatorY = ValueAnimator.ofInt(bubbleParams.y, singleTargetY).setDuration(duration);
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bubbleParams.y = (Integer) animation.getAnimatedValue();
                if (!vertical) {
                    updateFloatLayout();
                }
            }
        });
        catapultAnimatorSet = new AnimatorSet();
        catapultAnimatorSet.playTogether(animatorX, animatorY);
        // The caller's listener is attached to the set, so it fires once when both coordinates
        // have finished.
        catapultAnimatorSet.addListener(listener);
        catapultAnimatorSet.start();
    }

    /**
     * Does nothing until onProcessCleared has supplied a non-empty list; the list is nulled
     * afterwards so the same processes are not passed to the scanner twice.
     */
    private void cleanProcesses() {
        if (runningProcesses != null && !runningProcesses.isEmpty()) {
            if (clearWithScan) {
                memoryScanner.clearProcesses(runningProcesses, freeMemory);
            } else {
                EventTracker.logHibernate(context, "complete", false, 0L, false, "shot");
            }
            runningProcesses = null;
        }
    }

    private void sendStartedMessage(boolean started) {
        // obj carries the boxed flag that MSG_BUBBLE_STARTED passes to showBubble on the bird
        // view.
        Message msg = Message.obtain();
        msg.what = MSG_BUBBLE_STARTED;
        msg.obj = started;
        handler.sendMessage(msg);
    }

    /**
     * Runs on a background executor. It writes recentAppList, which the scanner callback reads,
     * while holding the list's lock. Launcher apps are filtered by both whitelists.
     */
    private void refreshAppList() {
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Builds the new list locally and swaps it in under the lock, so readers never see
                // a half-filled list.
                List<ProcessRunningInfo> list = new ArrayList<>();
                List<PackageInfo> installedApps = LauncherUtils.getNonSystemPackages(context);
                List<String> whiteList = WhiteAppsManager.getWhiteList(context);
                // The "group" list is fetched once and cached; if the map has no such key it stays
                // null and is fetched again on the next run.
                if (appWhiteList == null) {
                    HashMap<String, List<String>> map = WhiteAppsManager.getWhiteListMap(context);
                    appWhiteList = map.get("group");
                }
                for (PackageInfo info : installedApps) {
                    if (!whiteList.contains(info.packageName)
                            && (appWhiteList == null || !appWhiteList.contains(info.packageName))) {
                        ProcessRunningInfo processInfo = new ProcessRunningInfo();
                        processInfo.packageName = info.packageName;
                        list.add(processInfo);
                    }
                }
                synchronized (recentAppList) {
                    recentAppList.clear();
                    recentAppList.addAll(list);
                }
                // The timestamp lets MSG_MEMORY_INFO_UPDATE skip refreshing for five minutes.
                SharedPrefsUtils.putLong(context, "key_update_al_app_list", System.currentTimeMillis());
            }
        });
    }

    /**
     * Posts through the handler, so it can be called from any thread; the progress reaches the
     * bird view as a boxed Float.
     */
    public final void setMemoryProgress(float progress) {
        Message msg = Message.obtain();
        msg.what = MSG_SET_MEMORY;
        msg.obj = progress;
        handler.sendMessage(msg);
    }

    /**
     * Posts MSG_SHOW_CATAPULT with resume as a boxed Boolean.
     */
    private void showBubble(boolean resume) {
        Message msg = Message.obtain();
        msg.what = MSG_SHOW_CATAPULT;
        msg.obj = resume;
        handler.sendMessage(msg);
    }

    /**
     * Applies bubbleParams to the bird window only; exceptions are swallowed, so calls before the
     * view is attached or after removal have no effect.
     */
    final void updateFloatLayout() {
        if (windowManager != null) {
            try {
                windowManager.updateViewLayout(birdView, bubbleParams);
            } catch (Exception e) {
            }
        }
    }

    /**
     * An empty saved x, or a y that fails to parse, for example an empty string throwing
     * NumberFormatException, falls back to resetBubblePosition.
     */
    private void restoreBubblePosition() {
        String x = SharedPrefsUtils.getString(context, "key_boost_float_x", "");
        if (TextUtils.isEmpty(x)) {
            resetBubblePosition();
        } else {
            String y = SharedPrefsUtils.getString(context, "key_boost_float_y", "");
            try {
                bubbleParams.x = Integer.valueOf(x);
                bubbleParams.y = Integer.valueOf(y);
            } catch (Exception e) {
                resetBubblePosition();
            }
        }
    }

    /**
     * Docks at the right edge at a height fraction from cloud config: the default 0.33 on a
     * 1770-pixel usable height gives a y of 584.
     */
    private void resetBubblePosition() {
        bubbleParams.x = screenWidth;
        float heightRate = CloudProperty.getFloat(context, CONFIG_FILE_NAME, "height_rate_of_boost_float_view", 0.33f);
        bubbleParams.y = (int) (heightRate * screenHeight);
    }

    /**
     * Assigning rather than OR-ing replaces all earlier flags, including FLAG_NOT_TOUCHABLE set at
     * release.
     */
    private void setBubbleNotFocusable() {
        bubbleParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    @Override
    public final void onHomeKeyPressed() {
        SharedPrefsUtils.putBoolean(context, SP_KEY_SHOW_BOOST_FLOAT_SPLASH, true);
        dismiss();
    }

    /**
     * Posting defers the dismiss until after messages already queued, and lets any thread call it.
     */
    final void dismiss() {
        handler.sendEmptyMessage(MSG_DISMISS);
    }

    @Override
    public final void onRecentAppsPressed() {
        onHomeKeyPressed();
    }
}
