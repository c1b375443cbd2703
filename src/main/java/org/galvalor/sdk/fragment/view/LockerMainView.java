package org.galvalor.sdk.fragment.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import org.galvalor.sdk.R;
import org.galvalor.sdk.adview.AdAdapter;

/**
 * The locker screen: the feed of ads and guide cards in a list over the whole window.
 */
public class LockerMainView extends FrameLayout {

    public final AdAdapter adapter;
    private final RecyclerView listView;

    public LockerMainView(Context context) {
        super(context);
        setId(R.id.charging_lock_root_view);
        adapter = new AdAdapter(context);
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Empties the feed before the view leaves the window.
     */
    public void release() {
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        listView.setAdapter(null);
    }
}
