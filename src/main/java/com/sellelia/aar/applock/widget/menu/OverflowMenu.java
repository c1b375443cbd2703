package com.sellelia.aar.applock.widget.menu;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellelia.aar.applock.R;

import java.util.List;

/**
 * An overflow menu shown as a small dialog at the anchor's corner; a click closes it and hands the
 * item's id to the listener.
 */
public final class OverflowMenu {

    public final Dialog popup;
    private final Activity activity;
    private final LinearLayout root;
    private final MenuClickListener listener;

    public OverflowMenu(Activity activity, View anchor, List<MenuItem> items, MenuClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        popup = new Dialog(activity);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.setCanceledOnTouchOutside(true);
        root = (LinearLayout) View.inflate(activity, R.layout.applock_menu, null);
        popup.setContentView(root);
        Window window = popup.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.TOP | Gravity.END;
            if (anchor != null) {
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                lp.y = location[1];
            }
            window.setAttributes(lp);
        }
        setItems(items);
    }

    public final void setItems(List<MenuItem> items) {
        LinearLayout menuRoot = (LinearLayout) root.findViewById(R.id.menu_root);
        if (menuRoot == null) {
            menuRoot = root;
        }
        menuRoot.removeAllViews();
        for (final MenuItem item : items) {
            TextView row = (TextView) View.inflate(activity, R.layout.applock_menu_item, null);
            row.setText(item.textRes);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (listener != null) {
                        listener.onMenuClick(item.id);
                    }
                }
            });
            menuRoot.addView(row);
        }
    }
}
