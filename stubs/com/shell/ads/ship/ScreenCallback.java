// Stand-in for the maker's shell ad library: the screen feature's callback, keeps the screen state it is given.
package com.shell.ads.ship;

public class ScreenCallback {

    public boolean screenOn = true;

    public void onScreenChanged(boolean screenOn) {
        this.screenOn = screenOn;
    }
}
