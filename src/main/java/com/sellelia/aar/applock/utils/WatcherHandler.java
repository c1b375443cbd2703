/*
 * Runs the polling loop on the handler's looper. Message 102 starts watching. Message 100 is one
 * poll, which hands the current component to TopPackageCallbackManager and schedules itself again
 * after pollInterval. Message 101 stops the loop.
 */
package com.sellelia.aar.applock.utils;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

public final class WatcherHandler extends Handler {

    final TopPackageWatcher watcher;

    public WatcherHandler(TopPackageWatcher watcher, Looper looper){
        super(looper);
        this.watcher = watcher;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what){
            case 100:
                // A poll that arrives after watching was cleared does nothing and is not
                // rescheduled, which ends the loop.
                if(watcher.watching){

                    // Lost permission posts 101 and skips both the query and the reschedule, so no
                    // further poll runs.
                    if(!watcher.strategy.hasPermission()){
                        if(TopPackageWatcher.debug){
                            Log.v("TopPackageWatcher", "working bad ,stop monitor window!");
                        }
                        watcher.stopMonitoring();
                        break;
                    }

                    ComponentName topComponent = watcher.strategy.getCurrentComponent();
                    if(TopPackageWatcher.debug){
                        if(topComponent != null && !TextUtils.isEmpty(topComponent.getPackageName())){
                            Log.v("TopPackageWatcher", "watched component = " + topComponent);
                        }
                    }
                    // Null results are passed on as well; updateTopComponent ignores them.
                    TopPackageCallbackManager.getInstance(watcher.context).updateTopComponent(topComponent);
                    sendEmptyMessageDelayed(100, watcher.pollInterval);
                }
                break;
            case 102:
                watcher.watching = true;
                // Queued polls are removed first, so a repeated start never runs two interleaved
                // loops.
                removeMessages(100);
                sendEmptyMessage(100);
                break;
            case 101:
                watcher.watching = false;
                // Queued polls are dropped so that none runs after stopping.
                removeMessages(100);
                break;
        }
    }
}
