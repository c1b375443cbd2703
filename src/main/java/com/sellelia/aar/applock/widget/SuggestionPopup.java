package com.sellelia.aar.applock.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A drop-down list of suggestions (accounts, questions) under an input row.
 */
public final class SuggestionPopup {

    public final PopupWindow popupWindow;

    public SuggestionPopup(Activity activity, List<CharSequence> items, final AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(0xffffffff);
        listView.setAdapter(new ArrayAdapter<CharSequence>(activity, android.R.layout.simple_list_item_1, items));
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    public final void show(View anchor) {
        popupWindow.setWidth(anchor.getWidth());
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor);
        }
    }
}
