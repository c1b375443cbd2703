package com.sellelia.aar.applock.widget.expandable;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.i.a.ItemGroup;
import com.sellelia.aar.applock.i.a.SearchItem;
import com.sellelia.aar.applock.imageloader.ImageLoader;
import com.sellelia.aar.applock.imageloader.options.DefaultDisplayOptions;
import com.sellelia.aar.applock.imageloader.options.DisplayOptions;
import com.sellelia.aar.applock.search.SearchGroup;

import java.util.List;

/**
 * The app list of the app lock home: group rows (recommended, others) with their apps under them.
 * A child's check box shows and toggles item.exempt (locked); the listener hears each toggle. A
 * group row click toggles its expansion.
 */
public final class StickyExpandableAdapter extends ExpandableGroupAdapter
        implements ExpandableListView.OnGroupClickListener {

    public interface ExpandableListener {
        void onAppChecked(SearchItem item);
    }

    /**
     * With usage access the lock icon of each locked app is shown.
     */
    public boolean showLockedStatus;
    public ExpandableListener listener;

    private final Context context;
    private final DisplayOptions displayOptions = new DefaultDisplayOptions();

    public StickyExpandableAdapter(Context context, List groups) {
        super(groups);
        this.context = context;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_applock_main_group, null);
        }
        ItemGroup group = (ItemGroup) getGroupItem(groupPosition);
        TextView title = (TextView) convertView.findViewById(R.id.list_item_applock_main_group_title);
        View expand = convertView.findViewById(R.id.list_item_applock_main_group_expand_btn);
        if (group instanceof SearchGroup && title != null) {
            title.setText(((SearchGroup) group).title);
        }
        if (expand != null) {
            expand.setRotation(isExpanded ? 180 : 0);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_applock_main_child, null);
        }
        final SearchItem item = (SearchItem) getChildItem(groupPosition, childPosition);
        ImageView icon = (ImageView) convertView.findViewById(R.id.list_item_applock_main_child_img);
        TextView title = (TextView) convertView.findViewById(R.id.list_item_applock_main_child_title);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.list_item_applock_main_child_checkbox);
        View lock = convertView.findViewById(R.id.list_item_applock_main_child_lock);
        if (item == null) {
            return convertView;
        }
        ImageLoader.getInstance(context).displayImage(icon, item.label, null, displayOptions);
        title.setText(item.appName);
        checkBox.setChecked(item.exempt);
        if (lock != null) {
            lock.setVisibility(showLockedStatus && item.exempt ? View.VISIBLE : View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.exempt = !item.exempt;
                checkBox.setChecked(item.exempt);
                if (listener != null) {
                    listener.onAppChecked(item);
                }
                notifyDataSetChanged();
            }
        });
        checkBox.setClickable(false);
        return convertView;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        ItemGroup group = (ItemGroup) getGroupItem(groupPosition);
        if (group != null) {
            group.setChecked(!group.isChecked());
            if (group.isChecked()) {
                parent.expandGroup(groupPosition);
            } else {
                parent.collapseGroup(groupPosition);
            }
        }
        return true;
    }
}
