// Stand-in for the maker's shell ad library: the charging feature's callback, keeps the screen state it is given.
package com.shell.ads.ship;

import android.content.Context;

public class ChargingCallback {

    public final Context context;
    public boolean screenOn = true;

    public ChargingCallback(Context context) {
        this.context = context;
    }

    public void onScreenChanged(boolean screenOn) {
        this.screenOn = screenOn;
    }
}
