package com.obvabex.taskmanager;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;

import com.titan.binder.mgr.BinderManager;

/**
 * Reads and writes the task manager's config strings through the "cloud_config" binder.
 */
public final class CloudConfigHelper {

    public static String cleanSizeKey(String packageName) {
        return "clean_size_" + packageName;
    }

    public static String getCloudString(Context context, String key) {
        IBinder binder = BinderManager.getBinder(context, "cloud_config");
        if (binder == null) {
            return null;
        }
        if (binder instanceof CloudConfigProvider) {
            return ((CloudConfigProvider) binder).get(key);
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CloudConfigProvider.DESCRIPTOR);
            data.writeString(key);
            binder.transact(CloudConfigProvider.TRANSACTION_GET, data, reply, 0);
            reply.readException();
            return reply.readString();
        } catch (Exception e) {
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public static void setCloudString(Context context, String key, String value) {
        IBinder binder = BinderManager.getBinder(context, "cloud_config");
        if (binder == null) {
            return;
        }
        if (binder instanceof CloudConfigProvider) {
            ((CloudConfigProvider) binder).set(key, value);
            return;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CloudConfigProvider.DESCRIPTOR);
            data.writeString(key);
            data.writeString(value);
            binder.transact(CloudConfigProvider.TRANSACTION_SET, data, reply, 0);
            reply.readException();
        } catch (Exception ignored) {
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
