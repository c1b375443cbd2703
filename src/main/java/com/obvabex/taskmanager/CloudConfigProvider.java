package com.obvabex.taskmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The "cloud_config" binder: the task manager's config strings, kept in one process and read and
 * written by the others through CloudConfigHelper.
 */
public final class CloudConfigProvider extends Binder {
    static final String DESCRIPTOR = "com.obvabex.taskmanager.ICloudConfig";
    static final int TRANSACTION_GET = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_SET = IBinder.FIRST_CALL_TRANSACTION + 1;

    private static CloudConfigProvider instance;
    private final SharedPreferences prefs;

    private CloudConfigProvider(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("task_cloud_config", Context.MODE_PRIVATE);
    }

    public static synchronized IBinder getBinderInstance(Context context) {
        if (instance == null) {
            instance = new CloudConfigProvider(context);
        }
        return instance;
    }

    String get(String key) {
        return prefs.getString(key, null);
    }

    void set(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_GET:
                data.enforceInterface(DESCRIPTOR);
                String value = get(data.readString());
                reply.writeNoException();
                reply.writeString(value);
                return true;
            case TRANSACTION_SET:
                data.enforceInterface(DESCRIPTOR);
                set(data.readString(), data.readString());
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
