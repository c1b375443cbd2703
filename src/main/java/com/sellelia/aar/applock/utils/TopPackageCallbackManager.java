/*
 * Singleton that receives the foreground component from WatcherHandler's polling and forwards
 * changes to registered TopPackageListener objects. updateTopComponent notifies listeners only
 * when the component differs from the last one seen. Components from this app's own package are
 * never forwarded. When the screen turns off while TopPackageWatcher is watching, the last
 * component is sent to listeners again.
 */
package com.sellelia.aar.applock.utils;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sellelia.aar.applock.c.AppConfig2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopPackageCallbackManager {

    public static interface TopPackageListener {

        public void onTopComponentChanged(ComponentName componentName);
    }
    private static final boolean debug = AppConfig2.debug;
    private static TopPackageCallbackManager instance = null;

    private Context context = null;
    /**
     * Updated on every non-null update, including components from this app that were not
     * forwarded.
     */
    private ComponentName lastComponent = null;
    private List<TopPackageListener> listeners = new ArrayList<TopPackageListener>();
    private boolean screenOn = true;

    private TopPackageCallbackManager(Context context){
        this.context = context;
    }

    /**
     * The first caller's context is kept. Contexts passed on later calls are ignored.
     */
    public static TopPackageCallbackManager getInstance(Context context){
        synchronized (TopPackageCallbackManager.class){
            if(instance == null){
                instance = new TopPackageCallbackManager(context);
            }
            return instance;
        }
    }

    /**
     * Null components are ignored and do not clear lastComponent. Example: A, A, B notifies for A
     * and B only.
     */
    public final void updateTopComponent(ComponentName component){

        if(component != null){
            if(!component.equals(lastComponent)){
                notifyListeners(component);
            }

            lastComponent = component;
        }
    }

    private void notifyListeners(ComponentName component){

        // Components from this app's package are filtered here, so its own screens never reach
        // listeners.
        if(component == null || TextUtils.isEmpty(component.getPackageName()) || !component.getPackageName().equals(context.getPackageName())){
            if(debug){
                if(component != null){
                    Log.v("TopPackageCallbackManager", "top window is " + component);
                }
            }
            // Listeners run on the caller's thread while the list is locked. A listener must not
            // add or remove listeners during the call, because that would change the list in the
            // middle of iteration.
            synchronized (listeners){
                Iterator<TopPackageListener> iterator = listeners.iterator();
                while (iterator.hasNext()){
                    TopPackageListener listener = iterator.next();
                    listener.onTopComponentChanged(component);
                }
            }
        }
    }

    public final void addListener(TopPackageListener listener){
        synchronized (listeners){
            // Registration is idempotent: a listener already present (by equals) is not added
            // twice.
            if(!listeners.contains(listener)){
                listeners.add(listener);
            }
        }
    }

    public final void removeListener(TopPackageListener listener){
        synchronized (listeners){
            listeners.remove(listener);
        }
    }

    /**
     * Turning the screen on only records the state. Turning it off re-sends lastComponent,
     * bypassing the change check.
     */
    public final void onScreenStateChanged(boolean screenOn){
        this.screenOn = screenOn;
        if(TopPackageWatcher.getInstance(context).watching && !this.screenOn){
            if(debug){
                Log.v("TopPackageCallbackManager", "screen off component = " + lastComponent);
            }
            if(lastComponent != null){
                notifyListeners(lastComponent);
            }
        }
    }
}
