// Stands in for the maker's cross-process binder registry (com.titan binder manager): named binders are served by the host process through MultiProcessBinderProvider.
package com.titan.binder.mgr;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public final class BinderManager {

    /** Hands out the binder registered under a name, or null. */
    public interface BinderProvider {
        IBinder getBinder(String name);
    }

    private static BinderProvider sProvider;
    /** True in the process that hosts the binders (the one holding MultiProcessBinderProvider). */
    private static volatile boolean sHost;
    private static final Map<String, IBinder> sLocal = new HashMap<>();
    private static final Map<String, IBinder> sRemote = new HashMap<>();

    private BinderManager() {
    }

    public static void setProvider(BinderProvider provider) {
        sProvider = provider;
    }

    /** Makes this process the host; throws when the manifest declares no provider for the authority. */
    public static void install(Context context) {
        String authority = getAuthority(context);
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, 0);
        if (info == null) {
            throw new IllegalStateException("no provider for " + authority);
        }
        sHost = true;
    }

    static void setHost() {
        sHost = true;
    }

    /** Forgets the binders fetched from the host, so the next lookup asks again. */
    public static void reset() {
        synchronized (sRemote) {
            sRemote.clear();
        }
        BinderServiceManager.reset();
    }

    public static IBinder getService(Context context, String name) {
        return getBinder(context, name);
    }

    public static IBinder getBinder(Context context, String name) {
        if (name == null) {
            return null;
        }
        if (sHost) {
            return getLocalBinder(name);
        }
        synchronized (sRemote) {
            IBinder binder = sRemote.get(name);
            if (binder != null && binder.isBinderAlive()) {
                return binder;
            }
            sRemote.remove(name);
        }
        IBinder manager = BinderServiceManager.getBinder(context);
        if (manager == null) {
            manager = BinderServiceManager.connect(context);
        }
        if (manager == null) {
            return null;
        }
        IBinder binder = BinderServiceManager.lookup(manager, name);
        if (binder != null) {
            synchronized (sRemote) {
                sRemote.put(name, binder);
            }
        }
        return binder;
    }

    /** The binder this process serves under the name; the same object on every call. */
    static IBinder getLocalBinder(String name) {
        synchronized (sLocal) {
            IBinder binder = sLocal.get(name);
            if (binder == null && sProvider != null) {
                binder = sProvider.getBinder(name);
                if (binder != null) {
                    sLocal.put(name, binder);
                }
            }
            return binder;
        }
    }

    /** The authority is the app's string resource "MultiProcessBinderProvider". */
    static String getAuthority(Context context) {
        int id = context.getResources().getIdentifier("MultiProcessBinderProvider", "string",
                context.getPackageName());
        return id != 0 ? context.getString(id) : context.getPackageName() + ".MultiProcessBinderProvider";
    }
}
