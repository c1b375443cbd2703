// Stands in for the maker's binder service manager: the registry binder of the host process, reached through MultiProcessBinderProvider.call().
package com.titan.binder.mgr;

import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class BinderServiceManager {
    static final String DESCRIPTOR = "com.titan.binder.mgr.IBinderServiceManager";
    static final String METHOD_GET = "get_service_manager";
    static final String KEY_BINDER = "binder";
    private static final int TRANSACTION_GET_BINDER = IBinder.FIRST_CALL_TRANSACTION;

    private static IBinder sRemote;
    private static ServiceManager sLocal;

    private BinderServiceManager() {
    }

    /** The registry binder this process holds now, or null when not connected or dead. */
    public static synchronized IBinder getBinder(Context context) {
        if (sRemote != null && !sRemote.isBinderAlive()) {
            sRemote = null;
        }
        return sRemote;
    }

    public static synchronized boolean isBinderAlive(Context context) {
        return sRemote != null && sRemote.isBinderAlive() && sRemote.pingBinder();
    }

    /** Asks the host process, through the content provider, for its registry binder. */
    public static IBinder connect(Context context) {
        IBinder binder = null;
        try {
            Uri uri = Uri.parse("content://" + BinderManager.getAuthority(context));
            Bundle result = context.getContentResolver().call(uri, METHOD_GET, null, null);
            if (result != null) {
                binder = result.getBinder(KEY_BINDER);
            }
        } catch (Exception e) {
            binder = null;
        }
        synchronized (BinderServiceManager.class) {
            sRemote = binder;
        }
        return binder;
    }

    static synchronized void reset() {
        sRemote = null;
    }

    static synchronized IBinder getLocalBinder() {
        if (sLocal == null) {
            sLocal = new ServiceManager();
        }
        return sLocal;
    }

    static IBinder lookup(IBinder manager, String name) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(name);
            manager.transact(TRANSACTION_GET_BINDER, data, reply, 0);
            reply.readException();
            return reply.readStrongBinder();
        } catch (Exception e) {
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /** Answers name lookups with the binders of the host process. */
    private static final class ServiceManager extends Binder {
        ServiceManager() {
            attachInterface(null, DESCRIPTOR);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_GET_BINDER) {
                data.enforceInterface(DESCRIPTOR);
                IBinder binder = BinderManager.getLocalBinder(data.readString());
                reply.writeNoException();
                reply.writeStrongBinder(binder);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
