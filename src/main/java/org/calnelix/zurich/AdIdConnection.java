/*
 * Fetches the advertising id and the limit-ad-tracking flag over a raw Binder connection. When the
 * bound service connects, onServiceConnected stores the binder, runs the two transactions one
 * after the other, caches their results in the public fields and then unbinds. The fields hold
 * real values only after a connection has completed; before that they stay null and false.
 */
package org.calnelix.zurich;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

public final class AdIdConnection implements ServiceConnection {
    public String advertisingId = null;
    public boolean limitAdTracking = false;
    /**
     * Set on connect and cleared on disconnect; both read methods check it and return their
     * defaults when it is null.
     */
    volatile IBinder binder;
    public final Context context;

    public AdIdConnection(Context context) {
        this.context = context;
    }

    private String readAdvertisingId() {
        String result = null;

        if (binder != null) {
            Parcel data = Parcel.obtain(), reply = Parcel.obtain();
            try {
                final String INTERFACE_TOKEN = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

                data.writeInterfaceToken(INTERFACE_TOKEN);
                // Transaction code 1 sends only the interface token; the reply is an exception
                // header followed by a string.
                binder.transact(1, data, reply, 0);
                // Rethrows a remote failure, which the empty catch turns into a null result.
                reply.readException();

                result = reply.readString();
            } catch (Exception e) {
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        return result;
    }

    private boolean readLimitAdTracking() {
        boolean limitAdTracking = false;

        if (binder != null) {
            Parcel data = Parcel.obtain(), reply = Parcel.obtain();
            try {
                final String INTERFACE_TOKEN = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

                data.writeInterfaceToken(INTERFACE_TOKEN);
                // Unlike the id call, this request carries an int argument after the token.
                data.writeInt(1);
                binder.transact(2, data, reply, 0);
                reply.readException();

                // Any nonzero int in the reply counts as tracking limited.
                limitAdTracking = reply.readInt() != 0;
            } catch (Exception e) {
                limitAdTracking = false;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        return limitAdTracking;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.binder = iBinder;
        advertisingId = readAdvertisingId();
        limitAdTracking = readLimitAdTracking();

        try {
            // Unbinds right after both reads, so each bind yields one read; failures from
            // unbinding are ignored.
            context.getApplicationContext().unbindService(this);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        binder = null;
    }
}
