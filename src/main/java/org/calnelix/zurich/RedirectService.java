/*
 * Binder stub for a redirect request that returns a string. onTransact reads the variation id, the
 * resource id, a long and a callback binder in that order, then calls redirect. It writes the
 * exception header followed by the result string. Like DownloadService it has only the server
 * side, so callers must write the same parcel layout themselves.
 */
package org.calnelix.zurich;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RedirectService extends IInterface {

    public abstract class Stub extends Binder implements RedirectService {
        public Stub() {
            attachInterface(this, "org.calnelix.zurich.IZurichRedirectService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                        final String packageName = "org.calnelix.zurich.IZurichRedirectService";
                        data.enforceInterface(packageName);
                        String variationId = data.readString();
                        String resId = data.readString();
                        // The long is read only to move the parcel past it; its value is not
                        // passed on.
                        data.readLong();
                        IBinder binder = data.readStrongBinder();
                        String result = redirect(variationId, resId, (binder == null) ? null : DownloadCallback.Stub.asInterface(binder));
                        reply.writeNoException();
                        reply.writeString(result);
                        return true;
                case 1598968902:
                    reply.writeString("org.calnelix.zurich.IZurichRedirectService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    String redirect(String variationId, String resId, DownloadCallback callback) throws RemoteException;
}
