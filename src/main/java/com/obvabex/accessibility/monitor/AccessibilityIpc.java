package com.obvabex.accessibility.monitor;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the accessibility endpoint: one update call that takes a MonitorUris URI
 * and its values and returns the status of the task.
 */
public interface AccessibilityIpc extends IInterface {

    int update(Uri uri, ContentValues values, String where, String[] whereArgs) throws RemoteException;

    abstract class Stub extends Binder implements AccessibilityIpc {
        private static final String DESCRIPTOR = "com.obvabex.accessibility.monitor.AccessibilityIpc";
        static final int TRANSACTION_update = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AccessibilityIpc asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AccessibilityIpc) {
                return (AccessibilityIpc) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_update) {
                data.enforceInterface(DESCRIPTOR);
                Uri uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                ContentValues values = data.readInt() != 0 ? ContentValues.CREATOR.createFromParcel(data) : null;
                int result = update(uri, values, data.readString(), data.createStringArray());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements AccessibilityIpc {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int update(Uri uri, ContentValues values, String where, String[] whereArgs) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (uri != null) {
                        data.writeInt(1);
                        uri.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (values != null) {
                        data.writeInt(1);
                        values.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(where);
                    data.writeStringArray(whereArgs);
                    remote.transact(TRANSACTION_update, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
