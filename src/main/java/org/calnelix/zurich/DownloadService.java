/*
 * Server half of the download Binder interface. The constructor registers the stub under its
 * descriptor, so in-process callers get the object itself, and onTransact turns transaction 1 into
 * a download call. Only the Stub is defined here, with no proxy, so remote callers must marshal
 * the arguments themselves in the order variation id, resource id, callback binder.
 */
package org.calnelix.zurich;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DownloadService extends IInterface {
    public abstract class Stub extends Binder implements DownloadService {
        public Stub() {
            attachInterface(this, "org.calnelix.zurich.IZurichDownloadService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    final String packageName = "org.calnelix.zurich.IZurichDownloadService";
                    data.enforceInterface(packageName);
                    final String variationId = data.readString();
                    final String resId = data.readString();
                    // A null binder means the caller wants no progress callbacks, and download
                    // receives null.
                    IBinder binder = data.readStrongBinder();

                    download(variationId, resId, (binder == null) ? null : DownloadCallback.Stub.asInterface(binder));
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    reply.writeString("org.calnelix.zurich.IZurichDownloadService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void download(String variationId, String resId, DownloadCallback callback) throws RemoteException;
}
