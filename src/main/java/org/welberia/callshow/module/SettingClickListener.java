package org.welberia.callshow.module;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.welberia.callshow.R;

/**
 * Opens the settings menu below the settings button; a tap on the menu closes it and hands the
 * tap to the settings listener.
 */
public final class SettingClickListener implements View.OnClickListener {

    private final CallShowContentHolder holder;
    private final View.OnClickListener settingsListener;

    public SettingClickListener(CallShowContentHolder holder, View.OnClickListener settingsListener) {
        this.holder = holder;
        this.settingsListener = settingsListener;
    }

    @Override
    public void onClick(View view) {
        if (holder.settingMenu == null) {
            View menuView = View.inflate(holder.context, R.layout.call_show_popupwindow, null);
            holder.settingMenu = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.settingMenu.dismiss();
                    if (settingsListener != null) {
                        settingsListener.onClick(v);
                    }
                }
            });
        }
        holder.settingMenu.showAsDropDown(view);
    }
}
