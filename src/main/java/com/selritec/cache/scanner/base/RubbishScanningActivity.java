/*
 * Runs a junk scan on screen, lets the user pick what to remove, then plays the removal animation
 * and hands off to RubbishCleanProgressActivity. onCreate builds the views and the category list,
 * then posts MSG_REAL_START to a background handler. That handler registers a ScanListener with
 * the shared RubbishScanner and either replays cached results or starts the scanner threads.
 * Listener callbacks post to uiHandler, which updates the groups, the running totals, the rolling
 * size figure and the path text. A click on the clean button copies the selected items into a
 * second list, queues them for cleaning, and animHandler removes rows one by one until
 * finishAndGoToProgress opens the progress page once.
 */
package com.selritec.cache.scanner.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commonlib.image.ImageLoader;
import com.android.commonlib.util.SizeFormatter;
import com.android.commonlib.utils.StatusBarUtils;
import com.android.commonlib.util.BackgroundLooper;
import com.lib.ads.IAdListener;
import com.renrenor.junk.JunkCategory;
import com.renrenor.junk.JunkItem;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.tools.booster.service.BaseMainService;
import com.selritec.cache.R;
import com.selritec.cache.drawable.DrawableCache;
import com.selritec.cache.query.QueryManager;
import com.selritec.cache.scanner.RubbishScanner;
import com.selritec.cache.scanner.CacheScanThread;
import com.selritec.cache.scanner.MemoryScanThread;
import com.selritec.cache.scanner.RubbishScanner.CategoryResult;
import com.selritec.cache.scanner.ScanCallback;
import com.selritec.cache.scanner.SdScanThread;
import com.selritec.cache.scanner.UncleanedScanThread;
import com.selritec.cache.scanner.RubbishScanner.ScanListener;
import com.selritec.cache.stats2.CacheStatsHelper;
import com.selritec.cache.stats2.StatsTracker;
import com.selritec.storage.StorageVolumes;
import com.selritec.cache.util.PackageSizeHelper;
import com.ui.widget.accessories.MaskProgressView;
import com.ui.widget.listview.JunkGroupAdapter;
import com.ui.widget.listview.JunkItemListAdapter;
import com.ui.widget.listview.PinnedHeaderExpListView;

import org.interlaken.common.thread.ExecutorHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 优化页扫描页，正在扫描中页面
 */
public class RubbishScanningActivity extends ProcessBaseActivity implements View.OnClickListener,
        JunkGroupAdapter.OnSelectionChangedListener {
    /**
     * 文字刷新Handler消息,用来刷新正在扫描的文字
     **/
    private static final int MSG_TEXT_FRESH = 101;
    /**
     * 扫描到的垃圾大小累加刷新
     **/
    private static final int MSG_SIZE_FRESH = 102;
    /**
     * 扫描完毕
     **/
    private static final int MSG_FINISH = 103;
    /**
     * 显示清理按钮
     **/
    private static final int MSG_AUTO_CLEAN = 105;
    /**
     * 分类扫描结果，累加扫描大小和选中大小
     **/
    private static final int MSG_SELECT_FRESH = 104;
    /**
     * 选中项变化，刷新已选大小
     **/
    private static final int MSG_SELECTED_CHANGED = 106;
    /**
     * 从缓冲区逐条取出扫描文字显示
     **/
    private static final int MSG_COLLECT_BUFFER = 107;
    /**
     * 垃圾大小数字滚动显示
     **/
    private static final int MSG_SIZE_DISPLAY = 108;
    /**
     * 缓冲等待计时
     **/
    private static final int MSG_COLLECT_BUFFER_TIMEOUT = 109;
    /**
     * 逐条移除待清理项的动画
     **/
    private static final int MSG_QUICK_CLEAN = 1001;
    /**
     * 扫描开始
     **/
    private static final int MSG_REAL_START = 10001;
    /**
     * 剩余项收起动画
     **/
    private static final int MSG_CLEAN_EMPTY = 1002;
    /**
     * 跳转进行页
     **/
    private static final int MSG_OPEN_CLEAN = 1003;
    /**
     * 删除停止
     **/
    private static final int MSG_REMOVAL_STOP = 1004;

    /**
     * Built with the no-argument constructor, so it is bound to the thread that creates the
     * activity and every case below touches views there. The isFinishing guard drops messages that
     * arrive after finish() so late scanner traffic cannot update views that are going away.
     */
    Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // 扫描路径名刷新
                case MSG_TEXT_FRESH: {
                    @SuppressWarnings("unchecked")
                    List<String> pendingMessage = (List<String>) msg.obj;
                    // The buffer only takes a batch while it holds 150 entries or fewer, so one
                    // batch can push it past 150, but later batches are dropped until
                    // MSG_COLLECT_BUFFER has drained it back down. MSG_COLLECT_BUFFER is sent even
                    // when the batch was dropped, so the display loop always keeps running.
                    if (pendingMessage != null && pendingItems.size() <= 150) {
                        pendingItems.addAll(pendingMessage);
                    }
                    sendEmptyMessage(MSG_COLLECT_BUFFER);
                    break;
                }
                // 扫描结果尺寸的更新
                case MSG_SIZE_FRESH: {
                    // Per-path sizes are added only while scanning; once MSG_FINISH sets
                    // scanFinished, the total comes from scannedTotal instead. The string always
                    // comes from String.valueOf(long) in this class. Callers that only want a
                    // redraw send a null obj, which skips the addition.
                    if (msg.obj != null && !scanFinished) {
                        totalJunk += Long.parseLong((String) msg.obj);
                    }
                    // Only one MSG_SIZE_DISPLAY loop may be queued at a time; it keeps posting
                    // itself until displayedTotal reaches totalJunk, so starting a second loop
                    // would make the figure move twice as fast.
                    if (!hasMessages(MSG_SIZE_DISPLAY)) {
                        sendEmptyMessage(MSG_SIZE_DISPLAY);
                    }
                    break;
                }
                //扫描完成
                case MSG_FINISH: {

                    // Setting the flag first stops MSG_SIZE_FRESH from adding more path sizes.
                    // Clearing the buffer makes the MSG_COLLECT_BUFFER loop stop after its current
                    // item.
                    scanFinished = true;
                    pendingItems.clear();

                    // This has no effect if MSG_SIZE_DISPLAY has already created the 3000 ms
                    // colour animation, because startBackgroundColorAnimation only builds one
                    // animator.
                    startBackgroundColorAnimation(500);



                    listHeader.setVisibility(View.VISIBLE);



                    if (!isFinishing()) {
                        // The pinned header is redrawn for the current first row now that
                        // listHeader has just become visible.
                        if (expandableList.getFirstVisiblePosition() >= 0) {
                            expandableList.updatePinnedHeader(expandableList.getFirstVisiblePosition());
                        }
                    }

                    progressText.setVisibility(View.GONE);
                    selectedSizeText.setVisibility(View.VISIBLE);

                    // 进度条进入结束动画
                    MaskProgressView mask = maskProgress;
                    // The progress view is switched to its linear finishing mode. If the
                    // decelerating phase had not reached 1.0, its current fraction and the current
                    // time become the linear phase's starting point. invalidate() makes the view
                    // redraw with these fields.
                    mask.useLinear = true;
                    mask.finishing = true;
                    float progress = mask.decelerator.getProgress();
                    if (progress < 1.0f) {
                        mask.linearInterpolator.startFraction = progress;
                        mask.linearInterpolator.startTime = SystemClock.elapsedRealtime();
                    }
                    mask.invalidate();


                    // 刷新已选大小
                    String size = SizeFormatter.formatSize(selectedTotal);
                    size = appContext.getString(R.string.selected_size, size);
                    selectedSizeText.setText(size);


                    // 分组列表进场动画
                    final int groupCount = groupAdapter.getGroupCount();

                    // LayoutAnimationController with a delay of 0.3 starts each child 30% of the
                    // animation's duration after the one before it. The listener removes the
                    // layout animation when it ends, so later layouts, such as expanding a group,
                    // do not replay the entrance.
                    Animation heightAnimation = AnimationUtils.loadAnimation(appContext,
                            R.anim.shrink_from_left);
                    if (heightAnimation != null) {
                        LayoutAnimationController lac =
                                new LayoutAnimationController(heightAnimation, 0.3f);
                        expandableList.setLayoutAnimation(lac);

                        expandableList.setLayoutAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {}

                            @Override
                            public void onAnimationRepeat(Animation animation) {}

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                if (!isFinishing()) {
                                    expandableList.setLayoutAnimation(null);
                                }
                            }
                        });
                    }
                    // Only categories whose checkState is 102 or 103 are expanded; every other
                    // group stays collapsed.
                    for (int i = 0; i < groupCount; i++) {
                        JunkCategory c = (JunkCategory) groupAdapter.getGroup(i);
                        final boolean expand =
                                (c.checkState == 102
                                        || c.checkState == 103);
                        if (expand) {
                            expandableList.expandGroup(i);
                        }
                    }

                    // 搜集统计信息
                    StatsTracker.completeRecord(appContext, true, false, false, false, false,
                            false, lockToken);

                    // This is queued behind the MSG_SELECT_FRESH that onScanFinished sent after
                    // MSG_FINISH, so the final scannedTotal is already included when
                    // MSG_AUTO_CLEAN snaps totalJunk to it.
                    sendEmptyMessage(MSG_AUTO_CLEAN);
                    break;
                }
                // 类别更新
                case MSG_SELECT_FRESH: {
                    // A category result adds its dataSize to the scanned total and its cacheSize
                    // to the selected total. onScanFinished sends this message with a null obj,
                    // which only runs the tail below.
                    if (msg.obj != null) {
                        CategoryResult c = (CategoryResult) msg.obj;

                        scannedTotal += c.dataSize;
                        selectedTotal += c.cacheSize;
                    }

                    // Any queued size refresh is replaced, and totalJunk is raised to at least
                    // scannedTotal. For example, path sizes summing to 40 MB against a
                    // scannedTotal of 55 MB give 55 MB. If the path sums were already 70 MB, the
                    // figure stays at 70 MB until MSG_AUTO_CLEAN resets it to scannedTotal.
                    removeMessages(MSG_SIZE_FRESH);
                    if (totalJunk < scannedTotal) {
                        totalJunk = scannedTotal;
                    }
                    obtainMessage(MSG_SIZE_FRESH).sendToTarget();
                    break;

                }


                case MSG_AUTO_CLEAN: {
                    // Both the target and the shown value are snapped to scannedTotal, so the
                    // display loop draws it once and stops. This case also runs from
                    // MSG_SELECTED_CHANGED when the selection becomes positive again, which
                    // replays the bounce animation on the button.
                    totalJunk = scannedTotal;
                    displayedTotal = totalJunk;
                    sendEmptyMessage(MSG_SIZE_FRESH);

                    cleanButton.setVisibility(View.VISIBLE);
                    cleanButton.startAnimation(growAnimation);

                    break;
                }
                // 选中尺寸刷新
                case MSG_SELECTED_CHANGED: {
                    // The value is added to selectedTotal as it is, so a negative value lowers the
                    // total. At zero or below the button is hidden. When the total turns positive
                    // again and the button is not visible, MSG_AUTO_CLEAN shows it again.
                    if (msg.obj != null) {
                        long size = Long.parseLong((String) msg.obj);
                        selectedTotal += size;

                        String selected = SizeFormatter.formatSize(selectedTotal);
                        selected = appContext.getString(R.string.selected_size, selected);
                        selectedSizeText.setText(selected);

                        if (selectedTotal <= 0) {

                            cleanButton.setVisibility(View.INVISIBLE);
                        } else {
                            if (cleanButton.getVisibility() != View.VISIBLE) {
                                sendEmptyMessage(MSG_AUTO_CLEAN);
                            }
                        }
                    }


                    break;
                }
                // 从缓冲区取出一条扫描文字显示
                case MSG_COLLECT_BUFFER:
                {
                    // The current message has already left the queue, so hasMessages only finds
                    // another one. An immediate MSG_COLLECT_BUFFER sent from MSG_TEXT_FRESH
                    // therefore stops here while an 80 ms one is pending, which keeps a single
                    // chain running.
                    if (hasMessages(MSG_COLLECT_BUFFER)) {
                        break;
                    }

                    String text = null;
                    if (!pendingItems.isEmpty()) {
                        text = pendingItems.remove(0);
                    }
                    // MSG_COLLECT_BUFFER_TIMEOUT has no case in this switch. While it is queued it
                    // only acts as a flag that onPathScanned reads to decide whether to flush its
                    // buffer. It is armed for 5000 ms once fewer than 75 items remain, and when it
                    // is delivered it does nothing.
                    if (pendingItems.size() < 75) {
                        if (!hasMessages(MSG_COLLECT_BUFFER_TIMEOUT)) {
                            sendEmptyMessageDelayed(MSG_COLLECT_BUFFER_TIMEOUT, 5000);
                        }
                    }
                    if (!TextUtils.isEmpty(text)) {
                        progressText.setText(text);
                    }
                    if (!pendingItems.isEmpty()) {
                        // While items remain the loop posts itself again after 80 ms, so the path
                        // text changes at most about twelve times a second however fast paths
                        // arrive.
                        sendEmptyMessageDelayed(MSG_COLLECT_BUFFER, 80);
                    }

                    break;
                }
                // 大小数字逐步靠近实际值
                case MSG_SIZE_DISPLAY: {
                    // Each tick closes one twentieth of the remaining gap every 50 ms. For
                    // example, going from 0 to 2,000,000 steps to 100,000, then 195,000, and so
                    // on, so the figure slows as it nears the target. When the shown value is
                    // above the target, as during the clean countdown, it snaps down at once and
                    // draws again.
                    startBackgroundColorAnimation(3000);
                    String[] parase = SizeFormatter.splitSize(displayedTotal);
                    sizeText.setText(parase[0]);
                    unitText.setText(parase[1]);
                    if (displayedTotal < totalJunk) {
                        long delta = (totalJunk - displayedTotal) / 20;
                        displayedTotal += delta;
                        sendEmptyMessageDelayed(MSG_SIZE_DISPLAY, 50);
                    } else if (displayedTotal != totalJunk) {
                        displayedTotal = totalJunk;
                        sendEmptyMessage(MSG_SIZE_DISPLAY);
                    }
                    break;
                }
                // 真实开始扫描
                case MSG_REAL_START: {

                    // 启动进度条后台动画
                    MaskProgressView mask = maskProgress;
                    // The animating flag makes this happen only once: the decelerating phase's
                    // start time is recorded the first time, and a repeated start does not reset
                    // it.
                    if (!mask.animating) {
                        mask.animating = true;
                        //在此记录下后台动画启动的开始时间
                        mask.decelerator.startTime = SystemClock.elapsedRealtime();
                        mask.invalidate();
                    }

                    break;
                }
            }
        }
    };
    /**
     * Created in onCreate on the background looper. It handles only MSG_REAL_START, which does the
     * scanner setup.
     */
    private Handler workerHandler = null;
    private Context appContext = null;

    /**
     * 从应用外部启动
     * @param context
     */
    public static void startFromOutsideApp(Context context) {
        Intent intent = new Intent(context, RubbishScanningActivity.class);
        intent.putExtra("intent_extra_from_outside_app", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    TextView progressText = null;
    TextView sizeText = null;
    TextView unitText = null;
    TextView cleanButton = null;
    TextView selectedSizeText = null;
    MaskProgressView maskProgress = null;
    View backButton = null;
    View topBar = null;
    View listHeader = null;

    /**
     * totalJunk is the target for the headline figure, scannedTotal sums category dataSize values,
     * selectedTotal sums the selected bytes, and displayedTotal is what the rolling figure
     * currently shows. The worker thread resets the first three before the scan starts.
     */
    long totalJunk = 0;
    long scannedTotal = 0;
    long selectedTotal = 0;
    long displayedTotal = 0;
    PinnedHeaderExpListView expandableList = null;
    JunkGroupAdapter groupAdapter = null;
    ListView chosenList = null;

    /**
     * Set only by MSG_FINISH; after that MSG_SIZE_FRESH stops adding per-path sizes.
     */
    private boolean scanFinished = false;

    /**
     * Loaded once in onCreate and replayed every time MSG_AUTO_CLEAN shows the button.
     */
    private Animation growAnimation = null;

    /**
     * 启动扫描页
     * @param context
     */
    public static void start(Context context) {
        // Unlike startFromOutsideApp, this adds SINGLE_TOP and does not set the outside-app extra,
        // so Back launches the bridge here unless a positive caller is passed.
        Intent intent = new Intent(context, RubbishScanningActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    final static String INTENT_EXTRA_FROM_OUTSIDE_APP = "intent_extra_from_outside_app";

    /**
     * 待处理项
     **/
    private List<String> pendingItems = new ArrayList<String>();

    /**
     * -1 means no caller; finishAndGoToProgress forwards it only when it is positive, and
     * onBackPressed launches the bridge only when it is not.
     */
    private int caller = -1;
    /**
     * Identity token that ties StatsTracker.startRecord to the later completeRecord or
     * cancelRecord calls for this screen.
     */
    Object lockToken = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        Intent i = getIntent();
        if (i != null ) {
            caller = i.getIntExtra("caller", -1);
        }

        // When the check fails the activity jumps straight to the progress page with size 0 and
        // reports a complete result. The return comes before setContentView, so no view field is
        // assigned and no scan starts.
        if (!CleanSchedule.isCleanDue(appContext)) {
            finishAndGoToProgress(0);
            StatsTracker.reportCleanResult(appContext,
                    "complete",
                    0,
                    false,
                    "system",
                    0);
            return;
        }

        setContentView(R.layout.rubbish_clean);
        progressText = (TextView) findViewById(R.id.progress);
        maskProgress = (MaskProgressView) findViewById(R.id.fake_progress);
        sizeText = (TextView) findViewById(R.id.size);
        unitText = (TextView) findViewById(R.id.unit);
        cleanButton = (TextView) findViewById(R.id.clean_btn);
        topBar = findViewById(R.id.top);
        backButton = findViewById(R.id.back);
        cleanButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        selectedSizeText = (TextView) findViewById(R.id.selected_size);
        expandableList = (PinnedHeaderExpListView) findViewById(R.id.list);
        expandableList.setGroupIndicator(null);
        listHeader = findViewById(R.id.listview_header);
        expandableList.setPinnedHeaderView(listHeader);
        chosenList = (ListView) findViewById(R.id.choosen_list);



        growAnimation = AnimationUtils.loadAnimation(appContext, R.anim.grow_from_bottom_long);
        growAnimation.setInterpolator(new BounceInterpolator());

        // Passing this as the selection listener routes the adapter's selection changes through
        // onSelectionChanged into MSG_SELECTED_CHANGED.
        groupAdapter = new JunkGroupAdapter(getApplicationContext(), expandableList, this);
        expandableList.setAdapter(groupAdapter);

        // The adapter holds the same list object, so the edits onCategoryResult makes to groups in
        // place show up after notifyDataSetChanged.
        groups = JunkCategory.createCategories(getApplicationContext());
        groupAdapter.categories = groups;
        groupAdapter.notifyDataSetChanged();

        if (workerHandler == null) {
            // Runs on the shared BackgroundLooper looper, so the scanner lookup and the thread start-up
            // stay off the main thread.
            workerHandler = new Handler(BackgroundLooper.getBackgroundLooper()) {
                @Override
                public final void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Builds and registers the listener, resets the totals, then, for each
                        // group of scan tasks, dispatches cached tasks or starts a scanner thread,
                        // and finally kicks off the UI progress and first text batch.
                        case MSG_REAL_START: {
                            // 注册通知，刷新各节点
                            scanListener = new ScanListener(appContext) {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onCategoryResult(final CategoryResult result) {
                                    // The runnable matches the result to the category with the
                                    // same id and fills in order, size and items. An empty result
                                    // removes the category from groups and returns from run, which
                                    // also skips the empty-groups check after the loop.
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Iterator<JunkCategory> it = groups.iterator();
                                            while (it.hasNext()) {
                                                JunkCategory c = it.next();
                                                if (result.type != c.id) {
                                                    continue;
                                                }
                                                c.order = 101;
                                                c.size = result.dataSize;
                                                c.items = result.items;

                                                if (c.items == null || c.items.isEmpty()) {
                                                    it.remove();
                                                    groupAdapter.notifyDataSetChanged();
                                                    return;
                                                }
                                                // Each item is linked back to its category before
                                                // refreshCheckState runs on the category.
                                                for (JunkItem j : c.items) {
                                                    j.parentCategory = c;
                                                }
                                                c.refreshCheckState();
                                                groupAdapter.notifyDataSetChanged();

                                            }
                                            // Once every category has been removed, the scan
                                            // screen is skipped and the progress page opens with
                                            // size 0.
                                            if (groups.isEmpty()) {
                                                finishAndGoToProgress(0);
                                            }
                                        }
                                    });

                                    // The post above and this message go to the same queue without
                                    // delay, so the runnable updates the category before
                                    // MSG_SELECT_FRESH adds to the totals.
                                    uiHandler.obtainMessage(MSG_SELECT_FRESH, result).sendToTarget();
                                }

                                @Override
                                public void onPathScanned(String path, long size) {
                                    if (!TextUtils.isEmpty(path)) {
                                        // The lock keeps add, copy and clear from interleaving if
                                        // callbacks arrive on more than one thread; the UI thread
                                        // only ever receives the copied list.
                                        synchronized (pendingMessages) {
                                            // 添加文字消息
                                            if (pendingMessages.size() <= MAX_PENDING_MESSAGES) {


                                                String message = context.getString(R.string.scanning_progress, path);
                                                if (!pendingMessages.contains(message)) {
                                                    pendingMessages.add(message);
                                                }
                                            }


                                            // The buffer is flushed only when no MSG_TEXT_FRESH is
                                            // queued and the timeout flag armed by
                                            // MSG_COLLECT_BUFFER is present. The flag is removed
                                            // on flush, so the next flush waits for the display
                                            // loop to re-arm it.
                                            if (!uiHandler.hasMessages(MSG_TEXT_FRESH) && uiHandler.hasMessages(
                                                    MSG_COLLECT_BUFFER_TIMEOUT)) {
                                                List<String> msgs = new ArrayList<String>();
                                                msgs.addAll(pendingMessages);
                                                pendingMessages.clear();

                                                Message msg = uiHandler.obtainMessage(MSG_TEXT_FRESH, msgs);
                                                uiHandler.sendMessageDelayed(msg, 30);
                                                uiHandler.removeMessages(MSG_COLLECT_BUFFER_TIMEOUT);
                                            }
                                        }

                                        // 刷新扫描到的大小
                                        if (size > 0 && !uiHandler.hasMessages(MSG_SIZE_FRESH)) {

                                            Message msg = uiHandler.obtainMessage(MSG_SIZE_FRESH, String
                                                    .valueOf(size));
                                            uiHandler.sendMessageDelayed(msg, 50);
                                        }


                                    }
                                }

                                @Override
                                public void onScanFinished() {
                                    // MSG_FINISH comes first so scanFinished is set. The
                                    // MSG_SELECT_FRESH that follows has a null obj and only
                                    // applies the floor of scannedTotal.
                                    uiHandler.obtainMessage(MSG_FINISH).sendToTarget();
                                    uiHandler.obtainMessage(MSG_SELECT_FRESH).sendToTarget();
                                }
                            };

                            RubbishScanner scanner =
                                    RubbishScanner.getInstance(getApplicationContext());

                            totalJunk = 0;
                            scannedTotal = 0;
                            selectedTotal = 0;
                            // Guarded by the same lock that onDestroy uses to remove the listener.
                            synchronized (scanner.listeners) {
                                scanner.listeners.add(scanListener);
                            }
                            // Package names and volumes are read once and shared by the threads
                            // below; the package list is also the first text batch sent to the UI.
                            List<String> packageNames = PackageSizeHelper.getInstalledPackageNames(appContext);
                            List<StorageVolumes.VolumeInfo> volumes = StorageVolumes.getAllVolumes(appContext);
                            Context scannerContext = scanner.context;
                            ScanCallback callback = new ScanCallback(scanner);
                            List<JunkCategory> uncleaned = RubbishScanner.getCachedResults();
                            // When RubbishScanner.getCachedResults returns a list, only
                            // UncleanedScanThread runs, and the cachedLoadRunning flag stops a
                            // second one from starting.
                            if (uncleaned != null) {
                                // 使用上次未清理的结果
                                if (!scanner.cachedLoadRunning) {
                                    scanner.cachedLoadRunning = true;
                                    scanner.cachedLoadThread = new UncleanedScanThread(scanner,
                                            "uncleaned-scan", uncleaned);
                                    scanner.cachedLoadThread.start();
                                }
                            } else {
                                // 有缓存结果时直接分发，否则启动对应的扫描线程
                                RubbishScanner.ScanTask cached109 = RubbishScanner.getActiveTask(109);
                                RubbishScanner.ScanTask cached102 = RubbishScanner.getActiveTask(102);
                                if (cached109 != null && cached102 != null) {
                                    // QueryManager results are cleared only on this path, before
                                    // the cached 109 and 102 tasks are dispatched.
                                    QueryManager.getInstance(scannerContext).clearResults();
                                    scanner.dispatchTask(109, cached109);
                                    scanner.dispatchTask(102, cached102);
                                } else if (!scanner.packageScanning) {
                                    scanner.packageScanning = true;
                                    scanner.packageScanThread = new CacheScanThread(scanner,
                                            "scan-cache", scannerContext, packageNames, cached109, callback,
                                            cached102, volumes);
                                    // 10 equals Thread.MAX_PRIORITY.
                                    scanner.packageScanThread.setPriority(10);
                                    scanner.packageScanThread.start();
                                }
                                // Tasks 107 and 108 are only dispatched together with 104 on the
                                // cached path; MemoryScanThread receives only cached104.
                                RubbishScanner.ScanTask cached107 = RubbishScanner.getActiveTask(107);
                                RubbishScanner.ScanTask cached108 = RubbishScanner.getActiveTask(108);
                                RubbishScanner.ScanTask cached103 = RubbishScanner.getActiveTask(103);
                                RubbishScanner.ScanTask cached101 = RubbishScanner.getActiveTask(101);
                                RubbishScanner.ScanTask cached104 = RubbishScanner.getActiveTask(104);
                                RubbishScanner.ScanTask cached110 = RubbishScanner.getActiveTask(110);
                                RubbishScanner.ScanTask cached105 = RubbishScanner.getActiveTask(105);
                                if (cached103 != null && cached101 != null && cached110 != null
                                        && cached105 != null) {
                                    scanner.dispatchTask(103, cached103);
                                    scanner.dispatchTask(101, cached101);
                                    scanner.dispatchTask(110, cached110);
                                    scanner.dispatchTask(105, cached105);
                                } else if (!scanner.fileScanning) {
                                    scanner.fileScanning = true;
                                    scanner.fileScanThread = new SdScanThread(scanner, "scan-sd",
                                            cached103, cached101, cached110, cached105, scannerContext, volumes,
                                            callback);
                                    scanner.fileScanThread.start();
                                }
                                if (cached104 != null && cached107 != null && cached108 != null) {
                                    // dispatchRescan runs before the three cached tasks are
                                    // dispatched.
                                    scanner.dispatchRescan();
                                    scanner.dispatchTask(104, cached104);
                                    scanner.dispatchTask(108, cached108);
                                    scanner.dispatchTask(107, cached107);
                                } else if (!scanner.residualScanning) {
                                    scanner.residualScanning = true;
                                    scanner.residualScanThread = new MemoryScanThread(scanner,
                                            "scan-memory", cached104, volumes, callback, scannerContext,
                                            packageNames);
                                    scanner.residualScanThread.start();
                                }
                            }
                            // This pairs with completeRecord in MSG_FINISH or cancelRecord in
                            // onDestroy and onBackPressed. MSG_REAL_START then starts the progress
                            // view on the UI thread, and the package names become the first path
                            // texts shown.
                            StatsTracker.startRecord("phone", lockToken);
                            // 扫描开始
                            uiHandler.obtainMessage(MSG_REAL_START).sendToTarget();

                            // 以包名列表作为初始的扫描文字
                            uiHandler.obtainMessage(MSG_TEXT_FRESH, packageNames).sendToTarget();


                            break;
                        }
                    }
                }
            };
        }
        // onCreate continues at once; all scanner setup happens later on the background looper.
        workerHandler.obtainMessage(MSG_REAL_START).sendToTarget();

        // Three fixed stat ids are reported each time onCreate gets past the early exit.
        CacheStatsHelper.getListener().reportStat(10113);
        CacheStatsHelper.getListener().reportStat(10049);
        CacheStatsHelper.getListener().reportStat(10137);

        Intent intent = getIntent();
        if (intent != null) {
            int from = intent.getIntExtra("extra_from", 0);

            if (4 == from) {//通知栏进入
                EventTracker.logClickSource("Notification", "Junk Files", null);
                CacheStatsHelper.getListener().reportStat(10115);
            }
        }

        // A stored pending mode of 1 or 2 decides compatibility at once. Any other value runs the
        // check on an executor thread, where any Throwable counts as incompatible, and stores the
        // answer as mode 1 or 2 for later launches. Until that thread finishes, isCompatible stays
        // false, which is what finishAndGoToProgress passes on if it runs first.
        if (StatusBarUtils.isSupported()) {
            switch (CacheStatsHelper.getListener().getPendingMode()) {
                default:
                    // 状态未知时才计算兼容性
                    ExecutorHolder.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                long time = System.currentTimeMillis();
                                isCompatible = CacheStatsHelper.getListener().isKillerConnected();
                                time = System.currentTimeMillis() - time;
                            } catch (Throwable e) {
                                isCompatible = false;
                            }
                            if (isCompatible) { // 兼容
                                CacheStatsHelper.getListener().setPendingMode(1);
                            } else {
                                CacheStatsHelper.getListener().setPendingMode(2);
                            }
                        }
                    });
                    break;
                case 1:
                    isCompatible = true;
                    break;

                case 2:
                    isCompatible = false;
                    break;

            }
        }

        // The service is started with this entry tag each time onCreate gets past the early exit.
        BaseMainService.launchService(
                this,
                "com.example.tools.booster.enter.rubbish");
    }

    /**
     * Producer-side buffer filled by onPathScanned under its own lock and handed to the UI as a
     * copied list. Separate from pendingItems, which only the UI thread drains.
     */
    List<String> pendingMessages = new ArrayList<String>();
    private static final int MAX_PENDING_MESSAGES = 200;

    @Override
    protected void onResume() {
        super.onResume();
        // The notification is cancelled on every resume, not only the first.
        CacheStatsHelper.getListener().cancelNotification();
    }

    @Override
    public void onClick(View v) {
        // The back button always launches the bridge, unlike onBackPressed, which checks caller
        // and the outside-app extra.
        if (v == backButton) {
            CacheStatsHelper.getListener().launchFromBridge(appContext);
            finish();
        } else if (v == cleanButton) {

            EventTracker.logClickSource("JunkFilesPage", "Clean", null);

            // Two-state button: the first tap starts the removal animation and the clean, then
            // turns into a stop button; a second tap skips the animation and opens the progress
            // page with selectedTotal.
            switch (cleanState) {
                case CLICK_CLEAN: {
                    CacheStatsHelper.getListener().showAds(
                            noopAdListener,
                            startAdListener,
                            endAdListener);

                    cleanState = CLICK_STOP;
                    // 初始化清理进程状态
                    totalJunk = selectedTotal;
                    displayedTotal = totalJunk;
                    uiHandler.obtainMessage(MSG_SIZE_FRESH).sendToTarget();

                    cleanButton.setBackgroundResource(R.drawable.selector_rubbish_clean_stop_bg);

                    List<JunkItem> chosenItems = new ArrayList<JunkItem>();
                    List<JunkItem> exportItems = new ArrayList<JunkItem>();
                    List<JunkCategory> restoredCategories = new ArrayList<JunkCategory>();

                    boolean isAnyNonRemovable = false;
                    int count = 0;
                    // The chosen list is built only once. All categories are walked, selected
                    // items are counted, any selected item of type 109 sets the system-cache
                    // fields (the last such item's size wins), and an item that is not cleanable
                    // sets isAnyNonRemovable whether or not it is selected.
                    if (chosenAdapter == null) {
                        for (JunkCategory c : groups) {
                            if (c.items == null || c.items.isEmpty()) {
                                continue;
                            }
                            for (JunkItem j : c.items) {
                                if (j.isAnySelected()) {
                                    // 系统缓存处理
                                    if (109 == j.type) {
                                        hasSysCache = true;
                                        sysCacheSize = j.size;
                                    }
                                    chosenItems.add(j);
                                    count++;
                                }

                                if (!j.isCleanable(appContext)) {
                                    isAnyNonRemovable = true;
                                }
                            }

                            restoredCategories.add(c.copyWithSelection(appContext));
                        }

                        // 移动选中项至待删除区
                        exportItems.addAll(chosenItems);
                        chosenAdapter = new JunkItemListAdapter(appContext, chosenItems);
                        chosenList.setAdapter(chosenAdapter);

                    }
                    // 保存未清理的结果，或记录清理时间
                    if (!isAnyNonRemovable || restoredCategories.isEmpty()) {
                        RubbishScanner.saveCleanTime(appContext);
                    } else {
                        RubbishScanner.idle();
                        RubbishScanner.cacheResults(restoredCategories);
                    }

                    // With nothing selected, no animation runs and no batch is queued; the
                    // progress page opens with size 0.
                    if (count == 0) {
                        finishAndGoToProgress(0);
                        break;
                    }

                    // 动画 :: 切换选中的垃圾缓存信息界面
                    chosenList.setVisibility(View.VISIBLE);
                    expandableList.setVisibility(View.GONE);

                    // 动画 :: list animation

                    animHandler.sendEmptyMessageDelayed(MSG_QUICK_CLEAN, 400);

                    // 动画 :: 大小缩减
                    sizeAnimator = ValueAnimator.ofFloat(0.0f + totalJunk, 0.0f);
                    sizeUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float value = (Float) animation.getAnimatedValue();
                            totalJunk = value.longValue();
                            displayedTotal = totalJunk;
                            uiHandler.obtainMessage(MSG_SIZE_FRESH).sendToTarget();
                        }
                    };
                    sizeAnimator.addUpdateListener(sizeUpdateListener);
                    sizeAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The end of the countdown ends the row-removal chain: removalStopped
                            // makes the next MSG_QUICK_CLEAN give up, and MSG_REMOVAL_STOP
                            // finishes at once if no row is mid-animation.
                            removalStopped = true;
                            animHandler.obtainMessage(MSG_REMOVAL_STOP).sendToTarget();
                        }
                    });
                    // The duration is min(count, 3) × 450 + 200 ms. For example, 1 item gives 650
                    // ms, 2 give 1100 ms, and 5 or more give 1550 ms.
                    final int c = count >= 3 ? 3 : count;
                    final long duration = c * 450 - 200 + 400;
                    sizeAnimator.setDuration(duration);
                    sizeAnimator.start();

                    // 动画 :: 背景色变

                    colorAnimator = ObjectAnimator.ofInt(topBar, "backgroundColor",
                            new int[]{
                                    getResources().getColor(R.color.color_process_anim_end),
                                    getResources().getColor(R.color.color_process_anim_start)
                            });
                    colorAnimator.setDuration(duration);
                    colorAnimator.setEvaluator(new ArgbEvaluator());
                    colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            setStatusBarColor(value);
                        }
                    });
                    colorAnimator.start();

                    //========================================================
                    //  执行清理
                    //========================================================

                    CleanTaskRunner.addBatch(exportItems);
                    break;
                }
                case CLICK_STOP: {
                    // 停止动画，直接进入清理进行页
                    cleanButton.setVisibility(View.GONE);
                    finishAndGoToProgress(selectedTotal);
                    break;
                }
            }
        }

    }

    /**
     * Values for cleanState; it starts at CLICK_CLEAN and only onClick changes it, to CLICK_STOP.
     */
    private static final int CLICK_CLEAN = 1;
    private static final int CLICK_STOP = 2;
    private int cleanState = CLICK_CLEAN;

    private ValueAnimator sizeAnimator = null;
    private AnimatorUpdateListener sizeUpdateListener = null;
    /**
     * Set when the size countdown ends or when a row's position cannot be found; the next
     * MSG_QUICK_CLEAN then switches to MSG_CLEAN_EMPTY.
     */
    private boolean removalStopped = false;
    /**
     * Makes MSG_CLEAN_EMPTY run its closing animation only once, even when both MSG_QUICK_CLEAN
     * and MSG_REMOVAL_STOP send it.
     */
    private boolean finalAnimationStarted = false;

    /**
     * Runs the removal sequence on the thread that creates the activity. MSG_QUICK_CLEAN removes
     * one row and re-posts itself; MSG_REMOVAL_STOP ends the chain once no row is moving;
     * MSG_CLEAN_EMPTY shrinks what is left; MSG_OPEN_CLEAN leaves the page.
     */
    Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPEN_CLEAN: {
                    // This can arrive twice, from the timer and from the last shrink animation;
                    // progressOpened in finishAndGoToProgress lets only the first one start the
                    // progress page.
                    finishAndGoToProgress(selectedTotal);
                    break;
                }
                case MSG_CLEAN_EMPTY: {
                    if (finalAnimationStarted) {
                        break;
                    }
                    finalAnimationStarted = true;
                    int remainCount = chosenList.getChildCount();
                    // With no rows left, the progress page opens at once.
                    if (remainCount <= 0) {
                        finishAndGoToProgress(selectedTotal);
                    } else {
                        // At most seven visible rows are shrunk, each starting 100 ms after the
                        // one before. For example, 10 rows give offsets of 0 to 600 ms on the
                        // first seven and a fallback MSG_OPEN_CLEAN at 700 ms, in case the last
                        // animation's end never arrives.
                        final int c = remainCount > 7 ? 7 : remainCount;
                        sendEmptyMessageDelayed(MSG_OPEN_CLEAN, c * 100);

                        for (int i = 0; i < c; i++) {
                            final Animation a = AnimationUtils.loadAnimation(appContext,
                                    R.anim.shrink_to_right);
                            final View itemView = chosenList.getChildAt(i);
                            final boolean last = i == c - 1;
                            a.setStartOffset(i * 100);
                            a.setAnimationListener(new AnimationListener() {

                                @Override
                                public void onAnimationStart(
                                        Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(
                                        Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(
                                        Animation animation) {
                                    itemView.setVisibility(View.GONE);
                                    if (last) {
                                        sendEmptyMessage(MSG_OPEN_CLEAN);
                                    }
                                }
                            });
                            itemView.startAnimation(a);
                        }
                    }
                    break;
                }
                case MSG_QUICK_CLEAN: {
                    // A stopped chain goes to the closing animation instead of removing another
                    // row.
                    if (removalStopped) {
                        sendEmptyMessage(MSG_CLEAN_EMPTY);
                        break;
                    }
                    // 没有待删除的项
                    if (chosenList.getChildCount() <= 0) {
                        sendEmptyMessage(MSG_CLEAN_EMPTY);
                        break;
                    }
                    final View firstChild = chosenList.getChildAt(0);
                    // 动画开始
                    chosenList.setEnabled(false);
                    // The first visible row slides right by its own width over 250 ms. At the end
                    // its alpha and translation are reset before removal, because the view may be
                    // reused for another row.
                    firstChild.animate().setDuration(250).translationX(firstChild.getWidth())
                        .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!isFinishing()) {
                                // 动画结束，复位后移除该项，其余项补位
                                firstChild.setAlpha(1.0f);
                                firstChild.setTranslationX(0.0f);

                                // -100 stays only if getPositionForView throws; any negative
                                // result takes the else branch, which stops the chain.
                                int pos = -100;
                                try {
                                    pos = chosenList.getPositionForView(firstChild);
                                } catch (Exception e) {
                                }
                                // Before removal, the top of every other visible child is recorded
                                // under its adapter item id, using first + i as the position of
                                // child i.
                                if (pos >= 0) {
                                    final int first = chosenList.getFirstVisiblePosition();
                                    for (int i = 0; i < chosenList.getChildCount(); i++) {
                                        final View child = chosenList.getChildAt(i);
                                        if (child != firstChild) {
                                            final long itemID = chosenAdapter.getItemId(first + i);
                                            itemTops.put(itemID, child.getTop());
                                        }
                                    }

                                    final int position = chosenList.getPositionForView(firstChild);
                                    // The position is read again and checked against the adapter
                                    // size before the item is removed.
                                    if (position >= 0 && position < chosenAdapter.getCount()) {
                                        chosenAdapter.remove(chosenAdapter.getItem(position));
                                    }

                                    final ViewTreeObserver observer = chosenList.getViewTreeObserver();
                                    // A one-shot pre-draw listener runs after the list has laid
                                    // out without the removed row. Each child's old top is
                                    // compared with its new one, the child is offset by the
                                    // negated difference, and the offset is animated back to 0
                                    // over 150 ms. For example, an old top of 120 and a new top of
                                    // 0 give delta 120, translation -120, then 0.
                                    observer.addOnPreDrawListener(new OnPreDrawListener() {
                                        @Override
                                        public boolean onPreDraw() {
                                            observer.removeOnPreDrawListener(this);
                                            int firstVisible = chosenList.getFirstVisiblePosition();
                                            boolean foundOne = false;
                                            for (int i = 0; i < chosenList.getChildCount(); i++) {
                                                final View child = chosenList.getChildAt(i);
                                                final long itemID = chosenAdapter.getItemId(firstVisible + i);
                                                Integer startTop = itemTops.get(itemID);
                                                int top = child.getTop();
                                                if (startTop != null) {
                                                    if (startTop != top) {
                                                        int delta = startTop - top;
                                                        child.setTranslationY(-delta);
                                                        child.animate().setDuration(150).translationY(0);
                                                        // Only the first moved child gets the end listener,
                                                        // so one step re-enables the list and posts the next
                                                        // MSG_QUICK_CLEAN 50 ms later exactly once.
                                                        if (!foundOne) {
                                                            foundOne = true;
                                                            child.animate().setListener(new AnimatorListenerAdapter() {
                                                                @Override
                                                                public void onAnimationEnd(Animator animation) {
                                                                    chosenList.setEnabled(true);
                                                                    animating = false;
                                                                    animHandler.sendEmptyMessageDelayed(MSG_QUICK_CLEAN, 50);
                                                                }
                                                            });
                                                        }
                                                    }
                                                } else {
                                                    // A row with no recorded top has just scrolled into
                                                    // view, so its start is one row height plus divider
                                                    // away: below for i > 0 and above for i == 0. For
                                                    // example, height 100, divider 2 and top 300 give
                                                    // startTop 402 and translation -102.
                                                    int offset = child.getHeight() + chosenList.getDividerHeight();
                                                    startTop = top + (i > 0 ? offset : -offset);
                                                    int delta = startTop - top;
                                                    child.setTranslationY(-delta);
                                                    child.animate().setDuration(150).translationY(0);
                                                    if (!foundOne) {
                                                        foundOne = true;
                                                        child.animate().setListener(new AnimatorListenerAdapter() {
                                                            @Override
                                                            public void onAnimationEnd(Animator animation) {
                                                                chosenList.setEnabled(true);
                                                                animating = false;
                                                                animHandler.sendEmptyMessageDelayed(MSG_QUICK_CLEAN, 50);
                                                            }
                                                        });
                                                    }
                                                }

                                            }

                                            // If no child moved, nothing will signal the end, so
                                            // the next step is posted at once; itemTops is then
                                            // cleared for the next row.
                                            if (!foundOne) {
                                                animating = false;
                                                animHandler.sendEmptyMessageDelayed(MSG_QUICK_CLEAN, 0);
                                            }
                                            itemTops.clear();
                                            return true;
                                        }
                                    });
                                } else {
                                    // When the row is no longer in the list, it is left pushed off
                                    // to the side and the chain is stopped, so the next
                                    // MSG_QUICK_CLEAN goes to MSG_CLEAN_EMPTY.
                                    firstChild.setTranslationX(firstChild.getWidth());

                                    chosenList.setEnabled(true);
                                    animating = false;
                                    removalStopped = true;
                                    animHandler.sendEmptyMessageDelayed(MSG_QUICK_CLEAN, 0);
                                }
                            }
                        }
                    });
                    // Set right after the slide starts and cleared only when the step finishes, so
                    // MSG_REMOVAL_STOP can tell whether a row is mid-animation.
                    animating = true;

                    break;
                }
                // If a row is still moving, nothing happens here; that step ends by posting
                // MSG_QUICK_CLEAN, which sees removalStopped and goes to MSG_CLEAN_EMPTY.
                case MSG_REMOVAL_STOP: {
                    if (!animating) {
                        sendEmptyMessage(MSG_CLEAN_EMPTY);
                    }
                    break;
                }
            }
        }
    };
    boolean animating = false;

    // 数据适配器与垃圾数据区
    JunkItemListAdapter chosenAdapter = null;
    List<JunkCategory> groups = null;
    /**
     * Scratch map of row tops keyed by item id, filled just before a removal and consumed and
     * cleared in the pre-draw listener.
     */
    HashMap<Long, Integer> itemTops = new HashMap<Long, Integer>();

    /**
     * 兼容性
     */
    boolean isCompatible = false;
    /**
     * 是否已跳转到清理进行页
     */
    private boolean progressOpened = false;
    /**
     * Kept so that onDestroy can remove the same listener instance from the scanner.
     */
    private ScanListener scanListener = null;

    /**
     * Only the first call starts RubbishCleanProgressActivity. Every call finishes this activity
     * if it is not already finishing. For example, MSG_OPEN_CLEAN from the timer and from the last
     * shrink both call here, and the second call only finishes.
     */
    final void finishAndGoToProgress(long junkSize) {
        if (!progressOpened) {
            Intent i = new Intent(appContext, RubbishCleanProgressActivity.class);
            i.putExtra("junk_size", junkSize);
            if (caller > 0) {
                i.putExtra("caller", caller);
            }
            // These extras are present only when onClick found a selected item of type 109.
            if (hasSysCache) {
                i.putExtra("INTENT_EXTRA_TOTAL_SYS_CACHE", sysCacheSize);
                i.putExtra("INTENT_EXTRA_IS_SYS_CACHE_SELECTED", hasSysCache);
            }
            // 兼容性

            i.putExtra("compatible", isCompatible);
            startActivity(i);
            progressOpened = true;
        }

        if (!isFinishing()) {
            finish();
        }
    }


    /**
     * Shared image and drawable caches are released, and the listener is removed under the same
     * lock used to add it, so scanner callbacks stop reaching this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 清空图标缓存
        ImageLoader.getInstance(getApplicationContext()).release();

        RubbishScanner scanner = RubbishScanner.getInstance(getApplicationContext());
        synchronized (scanner.listeners) {
            scanner.listeners.remove(scanListener);
        }

        DrawableCache.getInstance().clear();

        StatsTracker.cancelRecord(appContext, lockToken);
    }

    @Override
    public void onBackPressed() {
        Intent i = getIntent();
        boolean fromOutsideApp = i.getBooleanExtra(INTENT_EXTRA_FROM_OUTSIDE_APP, false);
        // The bridge is launched only when no positive caller was passed and the page was not
        // opened with the outside-app extra.
        if (caller <= 0 && !fromOutsideApp) {
            CacheStatsHelper.getListener().launchFromBridge(appContext);
        }
        StatsTracker.cancelRecord(appContext, lockToken);
        finish();

        EventTracker.logClickSource("JunkFilesPage", "Back", null);
    }

    /**
     * Does nothing on either event; it is only passed as the first listener to showAds.
     */
    private IAdListener noopAdListener = new IAdListener() {
        @Override
        public void onAdLoad(boolean isAdExistent) {
            // DO NOTHING
        }

        @Override
        public void onAdShow() {
            // DO NOTHING
        }

    };

    /**
     * Reports a fixed stat id when its ad is shown; endAdListener does the same with a different
     * id.
     */
    private IAdListener startAdListener = new IAdListener() {
        @Override
        public void onAdLoad(boolean isAdExistent) {
            // DO NOTHING
        }

        @Override
        public void onAdShow() {
            StatsManager.report(getApplicationContext(),
                    10449,
                    1);
        }

    };
    private IAdListener endAdListener = new IAdListener() {
        @Override
        public void onAdLoad(boolean isAdExistent) {
            // DO NOTHING
        }

        @Override
        public void onAdShow() {
            StatsManager.report(getApplicationContext(),
                    10450,
                    1);
        }
    };

    /**
     * The size is turned into a string because MSG_SELECTED_CHANGED parses obj as a string.
     * Posting the message moves the update onto the UI queue in order with the scan messages.
     */
    @Override
    public final void onSelectionChanged(long uncheckedSize) {
        uiHandler.obtainMessage(MSG_SELECTED_CHANGED, String.valueOf(uncheckedSize)).sendToTarget();

    }

    /**
     * Set only by onClick when a selected item has type 109; finishAndGoToProgress then adds both
     * system-cache extras.
     */
    private boolean hasSysCache = false;
    private long sysCacheSize = 0;

    /**
     * Shared between the scan-phase colour animation and the reversed one in onClick; once it is
     * set, startBackgroundColorAnimation does nothing.
     */
    ObjectAnimator colorAnimator = null;
    void startBackgroundColorAnimation(long duration) {
        // Only the first call builds and starts the animator, so a later duration is ignored. For
        // example, if MSG_SIZE_DISPLAY starts it with 3000 ms, the 500 ms call from MSG_FINISH has
        // no effect. Each frame also passes the colour to setStatusBarColor.
        if (colorAnimator == null) {

            colorAnimator = ObjectAnimator.ofInt(topBar, "backgroundColor",
                    new int[]{
                            getResources().getColor(R.color.color_process_anim_start),
                            getResources().getColor(R.color.color_process_anim_end)
                    });
            colorAnimator.setDuration(duration);
            colorAnimator.setEvaluator(new ArgbEvaluator());
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    setStatusBarColor(value);
                }
            });
            colorAnimator.start();
        }
    }
}
