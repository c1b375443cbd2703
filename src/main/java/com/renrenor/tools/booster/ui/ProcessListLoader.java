package com.renrenor.tools.booster.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.behavior.BehaviorRecords;
import com.renrenor.tools.booster.model.ProcessGroup;
import com.renrenor.tools.booster.model.ProcessItem;
import com.obvabex.taskmanager.processclear.ProcessRunningInfo;
import com.obvabex.taskmanager.processclear.RunningProcessFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the running apps for the Memory Boost list off the main thread and sorts them into
 * groups: type 1 the CPU temperature row, type 0 the apps a normal stop can end, type 2 the apps
 * that only the accessibility force stop ends. Callbacks run on the main thread.
 */
public final class ProcessListLoader {

    public interface Callback {
        void onGroupsUpdated(List<ProcessGroup> groups);

        /**
         * @param freeableMemory KB held by the selected apps
         * @param itemCount      number of apps listed
         */
        void onLoadFinished(long freeableMemory, int itemCount, List<ProcessGroup> groups);
    }

    final Context context;
    final int caller;
    public boolean accessibilityEnabled;
    public Callback callback;
    public long selectedMemory;
    public List<ProcessRunningInfo> selectedInfos;
    private final List<ProcessGroup> groups = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ProcessListLoader(Context context, int caller) {
        this.context = context.getApplicationContext();
        this.caller = caller;
    }

    public void startScan() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ProcessGroup> loaded = load();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback cb = callback;
                        if (cb != null) {
                            cb.onGroupsUpdated(loaded);
                            cb.onLoadFinished(selectedMemory, countApps(loaded), loaded);
                        }
                    }
                });
            }
        }, "ProcessListLoader").start();
    }

    private List<ProcessGroup> load() {
        List<ProcessRunningInfo> running = RunningProcessFetcher.fetch(context);
        // Apps the user left unchecked before stay unchecked (BehaviorRecords value 0).
        HashMap<String, Integer> checkedStates = BehaviorRecords.getCheckedStates(context);
        List<ProcessRunningInfo> normal = new ArrayList<>();
        List<ProcessRunningInfo> forceStopOnly = new ArrayList<>();
        List<ProcessRunningInfo> selected = new ArrayList<>();
        long memory = 0;
        for (ProcessRunningInfo info : running) {
            if (info == null || info.isWhiteApp()) {
                continue;
            }
            Integer state = checkedStates == null ? null : checkedStates.get(info.packageName);
            info.recommended = state == null || state != 0;
            boolean needsForceStop = info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE;
            boolean select = info.recommended && (!needsForceStop || accessibilityEnabled);
            info.foreground = select;
            if (select) {
                selected.add(info);
                memory += info.memory;
            }
            if (needsForceStop) {
                forceStopOnly.add(info);
            } else {
                normal.add(info);
            }
        }

        List<ProcessGroup> result = new ArrayList<>();
        ProcessGroup<ProcessItem> cpuGroup = new ProcessGroup<>();
        cpuGroup.type = 1;
        cpuGroup.title = "";
        ProcessItem cpuItem = new ProcessItem();
        cpuItem.pid = -1;
        cpuGroup.items = new ArrayList<>();
        cpuGroup.items.add(cpuItem);
        result.add(cpuGroup);
        addGroup(result, 0, context.getString(R.string.string_boost_main_group_item_running_process), normal);
        addGroup(result, 2, context.getString(R.string.memory_boost_app_suggestion_keep), forceStopOnly);

        synchronized (groups) {
            groups.clear();
            groups.addAll(result);
        }
        selectedMemory = memory;
        selectedInfos = selected;
        return result;
    }

    private static void addGroup(List<ProcessGroup> result, int type, String title, List<ProcessRunningInfo> items) {
        if (items.isEmpty()) {
            return;
        }
        ProcessGroup<ProcessRunningInfo> group = new ProcessGroup<>();
        group.type = type;
        group.title = title;
        group.items = items;
        for (ProcessRunningInfo info : items) {
            if (info.foreground) {
                group.selectedItems.add(info);
            }
        }
        result.add(group);
    }

    private static int countApps(List<ProcessGroup> groups) {
        int count = 0;
        for (ProcessGroup group : groups) {
            if (group.type != 1 && group.items != null) {
                count += group.items.size();
            }
        }
        return count;
    }

    /**
     * Packages listed but left unselected, so the boost does not stop them.
     */
    public ArrayList<String> getNonStoppedList() {
        ArrayList<String> packages = new ArrayList<>();
        synchronized (groups) {
            for (ProcessGroup group : groups) {
                if (group.type == 1 || group.items == null) {
                    continue;
                }
                for (Object item : group.items) {
                    ProcessRunningInfo info = (ProcessRunningInfo) item;
                    if (!info.foreground) {
                        packages.add(info.packageName);
                    }
                }
            }
        }
        return packages;
    }
}
