/*
 * Expandable list adapter for running processes that can be cleaned, grouped into ProcessGroups,
 * with a sticky header that shows the current group. Selection is kept in two places. The
 * adapter's selectedItems set is changed at once by setGroupChecked and deselectItem. Each group's
 * own set and the running memorySize total are changed by updateSelection. setGroupChecked changes
 * the adapter set on the caller's thread and posts a message, so the per-item pass and the
 * observer callback run later on the background looper. The foreground flag of each
 * ProcessRunningInfo records its checked state, so an item's memory is never counted twice.
 */
package com.renrenor.tools.booster.model.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.commonlib.util.BackgroundLooper;
import com.android.commonlib.util.ViewUtils;
import com.android.commonlib.widget.expandable.ExpandableViewAdapter;
import com.android.commonlib.widget.expandable.StickyHeaderExpandableListView;
import com.android.commonlib.widget.expandable.item.GroupItem;
import com.android.commonlib.widget.expandable.holder.ChildHolder;
import com.android.commonlib.widget.expandable.holder.GroupHolder;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.model.CheckListener;
import com.renrenor.tools.booster.model.GroupViewFactory;
import com.renrenor.tools.booster.model.ProcessGroup;
import com.renrenor.tools.booster.model.SelectionListener;
import com.renrenor.tools.booster.model.viewholder.BoostChildHolder;
import com.renrenor.tools.booster.model.viewholder.CpuTempHolder;
import com.renrenor.tools.booster.model.viewholder.ProcessChildHolder;
import com.renrenor.tools.booster.model.viewholder.ProcessChildSimpleHolder;
import com.renrenor.tools.booster.model.viewholder.ProcessGroupHolder;
import com.obvabex.taskmanager.processclear.ProcessRunningInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 负责显示可以清理的所有进程
 */
public final class ProcessListAdapter extends ExpandableViewAdapter implements ExpandableListView.OnGroupClickListener, StickyHeaderExpandableListView.HeaderCallback {
    /**
     * Backs getSelectedCount, getSelectedItems and hasSelection. It is separate from the per-group
     * selectedItems sets.
     */
    public final Set<ProcessRunningInfo> selectedItems = new HashSet<>();
    public Context context;
    public CheckListener checkListener;
    public SelectionObserver observer;
    public SelectionListener selectionListener;
    /**
     * The sum of memory over items checked through updateSelection. Checking items of 100 and 50
     * gives 150, and then unchecking the first gives 50.
     */
    public long memorySize;
    public Handler handler;
    private View headerView;
    private ProcessGroupHolder headerGroup;

    public ProcessListAdapter(Context context, List groups) {
        super(groups);
        // Group check changes are applied on the looper from BackgroundLooper, not on the caller's
        // thread, so updateSelection and observer callbacks run there.
        handler = new Handler(BackgroundLooper.getBackgroundLooper()) {
            @Override
            public final void handleMessage(Message message) {
                Bundle data = message.getData();
                // Defaults to false if the bundle lacks the key.
                boolean checked = data.getBoolean("extra_checked", false);
                int groupPosition = data.getInt("extra_group_position");
                // Only message 1, posted by setGroupChecked, is handled. Any other message is
                // ignored.
                switch (message.what) {
                    case 1:
                        GroupItem groupData = getGroupItem(groupPosition);
                        ProcessGroup<ProcessRunningInfo> group;
                        if (groupData != null) {
                            // Assumes every group is a ProcessGroup of ProcessRunningInfo. Any
                            // other group type throws ClassCastException here.
                            group = (ProcessGroup<ProcessRunningInfo>) groupData;
                            List<ProcessRunningInfo> children = groupData.getChildren();
                            if ((children != null) && (children.size() > 0)) {
                                for (ProcessRunningInfo runningInfo : children) {
                                    updateSelection(group, runningInfo, checked);
                                }
                            }
                        }
                        // Called even when the group was not found, and called on the background
                        // looper, not the UI thread.
                        if (observer != null) {
                            observer.onSelectionChanged();
                        }
                        break;
                }
            }
        };
        this.context = context;
    }

    @Override
    public final GroupHolder createGroupView(Context context) {
        // The checkListener is read when each view is created, so it must be set before the list
        // first builds its group rows.
        return GroupViewFactory.createHolder(context, checkListener);
    }

    @Override
    public final ChildHolder createChildView(Context context, int viewType) {
        SelectionListener listener = selectionListener;
        View itemView;
        BoostChildHolder boostChildHolder;
        switch (viewType) {
            case 1:
                itemView = View.inflate(context, R.layout.boost_main_list_item_cpu, null);
                break;
            default:
                itemView = View.inflate(context, R.layout.boost_main_process_running_item, null);
                break;
        }
        switch (viewType) {
            case 1:
                boostChildHolder = new CpuTempHolder(context, itemView, viewType);
                break;
            case 2:
                boostChildHolder = new ProcessChildSimpleHolder(context, itemView, viewType);
                break;
            default:
                boostChildHolder = new ProcessChildHolder(context, itemView, viewType);
                break;
        }
        boostChildHolder.setListener(listener);
        return boostChildHolder;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView listView, View view, int groupPosition, long id) {
        GroupItem groupData = getGroupItem(groupPosition);
        if (groupData != null) {
            // In ProcessGroup this flips the checked field, because expanded and checked are the
            // same flag.
            groupData.setExpanded(!groupData.isExpanded());
        }
        // Returning false lets ExpandableListView still do its default expand or collapse.
        return false;
    }

    /**
     * 把headerGroup的视图赋值给headerView
     */
    @Override
    public final View getHeaderView(int groupPosition) {
        Context context = this.context;
        getGroupViewType(groupPosition);
        // Each call builds a new holder and replaces the previous headerGroup.
        headerGroup = GroupViewFactory.createHolder(context, checkListener);
        if (headerGroup != null) {
            headerView = headerGroup.itemView;
            if (headerGroup.countView != null) {
                // INVISIBLE hides these views but keeps their space, so the header keeps the same
                // layout as a normal group row.
                headerGroup.countView.setVisibility(View.INVISIBLE);
            }
            if (headerGroup.checkLayout != null) {
                headerGroup.checkLayout.setVisibility(View.INVISIBLE);
            }
        }
        return headerView;
    }

    /**
     * 更新headerGroup
     */
    @Override
    public final void configureHeader(int groupPosition) {
        if (headerGroup != null) {
            // Does nothing until getHeaderView has created the header.
            headerGroup.bind(getGroupItem(groupPosition), groupPosition);
        }
    }

    @Override
    public final boolean shouldToggleGroup(int groupPosition, int x, int y) {
        boolean flag = true;
        // A touch inside the header's check area reports the header's check state to the listener,
        // and returning false stops the group from toggling. A touch anywhere else toggles the
        // group.
        if ((headerGroup != null) && (ViewUtils.isPointInView(headerGroup.checkLayout, x, y))) {
            if (checkListener != null) {
                checkListener.onGroupChecked(groupPosition, headerGroup.isChecked());
            }
            flag = false;
        }
        return flag;
    }

    public final int getHeaderType(int groupPosition, int childPosition) {
        // childPosition is ignored; the header uses its group's view type.
        return getGroupViewType(groupPosition);
    }

    /**
     * 如果之前不是选中状态，而且最需要选中，那么内存大小加上这个item的内存大小，取消选中时则减去
     */
    public final void updateSelection(ProcessGroup group, ProcessRunningInfo item, boolean checked) {
        // Does nothing when the item's foreground flag already equals checked, which keeps
        // memorySize from counting an item twice. For example, checking an item of 200 adds 200,
        // checking it again changes nothing, and unchecking it subtracts 200.
        if ((group != null) && (item != null) && (item.foreground != checked)) {
            memorySize += (checked ? 1 : -1) * item.memory;
            item.foreground = checked;
            // Events are logged only when the state actually changes.
            EventTracker.logCheck(item.packageName, "Memory Boost", checked);
            EventTracker.logListAction("Memory Boost", checked ? "Add" : "Remove", item.packageName, "MemoryBoostPage");
            if (checked) {
                if (item != null) {
                    try {
                        // This changes the group's own set, not the adapter's selectedItems.
                        group.selectedItems.add(item);
                    } catch (Exception ignored) {
                    }
                }
            } else if (item != null) {
                try {
                    group.selectedItems.remove(item);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 把一个groupPosition的这个组对应的所有item加入需要删除的列表中去
     */
    public final void setGroupChecked(int groupPosition, boolean checked) {
        GroupItem groupData = getGroupItem(groupPosition);
        // A group that is not a ProcessGroup skips the adapter set, but the message below is still
        // posted.
        if (groupData != null && groupData instanceof ProcessGroup) {
            ProcessGroup processGroup = (ProcessGroup) groupData;
            try {
                if (checked) {
                    // A null items list throws inside the try, and the exception is swallowed,
                    // leaving the set unchanged.
                    selectedItems.addAll(processGroup.items);
                } else {
                    selectedItems.removeAll(processGroup.items);
                }
            } catch (Exception ignored) {
            }
        }
        // The per-item pass runs later on the background looper, so memorySize read right after
        // this call may not include this change yet.
        if (handler != null) {
            Message message = Message.obtain();
            message.what = 1;
            Bundle bundle = new Bundle();
            bundle.putInt("extra_group_position", groupPosition);
            bundle.putBoolean("extra_checked", checked);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    public final int getSelectedCount() {
        return selectedItems.size();
    }

    public final ArrayList<ProcessRunningInfo> getSelectedItems() {
        // Returns a copy, so changes the caller makes do not affect the selection. Returns null if
        // copying throws.
        ArrayList<ProcessRunningInfo> list = new ArrayList<>();
        try {
            list.addAll(selectedItems);
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    /**
     * 减小memorySize，然后取消一个的选中状态
     */
    public final void deselectItem(ProcessRunningInfo info) {
        // Memory is subtracted only when the flag was set, in the same way as updateSelection. The
        // item leaves the adapter set either way, and group sets are not touched.
        if (info.foreground) {
            memorySize -= info.memory;
            info.foreground = false;
        }
        selectedItems.remove(info);
    }

    public final boolean hasSelection() {
        return getSelectedCount() > 0;
    }

    @Override
    public final int getChildTypeCount() {
        // ListView requires every child type to be below this count, which is three.
        return ProcessGroup.TYPES.length;
    }

    @Override
    public final int getChildType(int groupPosition, int childPosition) {
        // The child type is the group's view type, so every child in a group uses the same holder
        // kind.
        return getGroupViewType(groupPosition);
    }

    /**
     * Notified from the background looper after the per-item pass that setGroupChecked posts.
     */
    public interface SelectionObserver {
        void onSelectionChanged();
    }
}
