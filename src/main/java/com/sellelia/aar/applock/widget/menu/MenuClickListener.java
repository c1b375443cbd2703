package com.sellelia.aar.applock.widget.menu;

public interface MenuClickListener {
    void onMenuClick(int actionId);
}
