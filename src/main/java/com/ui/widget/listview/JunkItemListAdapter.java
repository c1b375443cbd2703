package com.ui.widget.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.renrenor.junk.JunkItem;

import java.util.List;

/**
 * The ticked junk items shown while they are cleaned; ids follow the items, so rows can be
 * animated out as items are removed.
 */
public class JunkItemListAdapter extends ArrayAdapter<JunkItem> {

    public JunkItemListAdapter(Context context, List<JunkItem> items) {
        super(context, 0, items);
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(getItem(position));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JunkItem item = getItem(position);
        View row = JunkGroupAdapter.bindRow(getContext(), convertView, JunkGroupAdapter.iconOf(getContext(), item),
                item.getDisplayName(getContext()), item.selectedSize, item.checkState);
        JunkGroupAdapter.rowCheckBox(row).setEnabled(false);
        return row;
    }
}
