package com.obvabex.accessibility.monitor;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.titan.binder.mgr.BinderManager;

public class AccessibilityServiceLocator {

    /**
     * Built lazily once per process, under the class lock; the first caller's context is kept.
     */
    private static AccessibilityIpc.Stub cachedService = null;

    public static AccessibilityIpc.Stub getService(Context context) {
        synchronized (AccessibilityServiceLocator.class) {
            if (cachedService == null) {
                cachedService = new ServiceStub(context);
            }
        }
        return cachedService;
    }

    public static AccessibilityIpc getBinderService(Context context) {
        AccessibilityIpc manager = null;
        // Remote lookup; returns null when no binder is registered under this name.
        IBinder binder = BinderManager.getBinder(context, "AccessibilityManager");
        if (binder != null) {
            manager = AccessibilityIpc.Stub.asInterface(binder);
        }
        return manager;
    }

    public static final class ServiceStub extends AccessibilityIpc.Stub {

        private Context context = null;
        private AccessibilityTaskHandler uriHandler = null;

        private ServiceStub(Context paramContext) {
            this.context = paramContext;
            this.uriHandler = new AccessibilityTaskHandler(this.context);
        }

        @Override
        public int update(Uri paramUri, ContentValues values, String where, String[] whereArgs) throws RemoteException {
            return this.uriHandler.handleRequest(paramUri, values, where);
        }

    }

}
