package com.ui.widget.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.util.SizeFormatter;
import com.renrenor.junk.JunkCategory;
import com.renrenor.junk.JunkItem;
import com.selritec.cache.drawable.DrawableCache;

import java.util.List;

/**
 * The junk categories (groups) and their items (children) of the scan screen. Ticking a box
 * changes the selection and reports the change in selected bytes, negative when unticking.
 */
public class JunkGroupAdapter extends BaseExpandableListAdapter {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(long uncheckedSize);
    }

    public List<JunkCategory> categories = null;
    private final Context context;
    private final PinnedHeaderExpListView listView;
    private final OnSelectionChangedListener listener;

    public JunkGroupAdapter(Context context, PinnedHeaderExpListView listView, OnSelectionChangedListener listener) {
        this.context = context;
        this.listView = listView;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<JunkItem> items = categories.get(groupPosition).items;
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return categories.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final JunkCategory category = categories.get(groupPosition);
        View row = bindRow(context, convertView, category.icon, category.title, category.size, category.checkState);
        rowCheckBox(row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long delta = category.getSelectedSize();
                category.selectedSize += delta;
                category.reportSelection();
                selectionChanged(delta);
            }
        });
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final JunkCategory category = categories.get(groupPosition);
        final JunkItem item = category.items.get(childPosition);
        View row = bindRow(context, convertView, iconOf(context, item), item.getDisplayName(context), item.size, item.checkState);
        row.setPadding(dp(context, 24), row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
        rowCheckBox(row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long delta = item.applySelection(-1);
                category.selectedSize += delta;
                category.refreshCheckState();
                selectionChanged(delta);
            }
        });
        return row;
    }

    private void selectionChanged(long delta) {
        notifyDataSetChanged();
        if (listView != null && listView.getFirstVisiblePosition() >= 0) {
            listView.updatePinnedHeader(listView.getFirstVisiblePosition());
        }
        if (listener != null) {
            listener.onSelectionChanged(delta);
        }
    }

    static Drawable iconOf(Context context, JunkItem item) {
        Drawable icon = item.getIcon();
        if (icon == null && item.source != null) {
            icon = DrawableCache.getInstance().getAppIcon(context, item.source.packageName);
        }
        return icon;
    }

    /** A row of icon, title, size and check box (101 unchecked, 102 checked, 103 partly). */
    static View bindRow(Context context, View convertView, Drawable icon, String title, long size, int checkState) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = dp(context, 8);
            row.setPadding(pad, pad, pad, pad);
            ImageView iconView = new ImageView(context);
            row.addView(iconView, new LinearLayout.LayoutParams(dp(context, 36), dp(context, 36)));
            TextView titleView = new TextView(context);
            titleView.setSingleLine(true);
            titleView.setPadding(pad, 0, pad, 0);
            row.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new TextView(context));
            CheckBox checkBox = new CheckBox(context);
            checkBox.setFocusable(false);
            row.addView(checkBox);
        }
        ((ImageView) row.getChildAt(0)).setImageDrawable(icon);
        ((TextView) row.getChildAt(1)).setText(title);
        ((TextView) row.getChildAt(2)).setText(SizeFormatter.formatSize(size));
        CheckBox checkBox = rowCheckBox(row);
        checkBox.setChecked(checkState == 102 || checkState == 103);
        checkBox.setAlpha(checkState == 103 ? 0.5f : 1f);
        return row;
    }

    static CheckBox rowCheckBox(View row) {
        return (CheckBox) ((LinearLayout) row).getChildAt(3);
    }

    static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
