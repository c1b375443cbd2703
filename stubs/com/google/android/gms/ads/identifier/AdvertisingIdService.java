// Stands in for the advertising id service of Google Play services (com.google.android.gms, not served): it answers the id transaction with an id made once on this device and kept, and the limit-ad-tracking transaction with off.
package com.google.android.gms.ads.identifier;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

public class AdvertisingIdService extends Service {

    static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    @Override
    public IBinder onBind(Intent intent) {
        return new IdBinder(getAdvertisingId(this));
    }

    /** The device's advertising id: made at the first request and kept from then on. */
    public static String getAdvertisingId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }

    static final class IdBinder extends Binder {
        private final String advertisingId;

        IdBinder(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeString(advertisingId);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    data.readInt();
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
