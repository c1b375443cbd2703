/*
 * Binder interface for download progress callbacks, written out in the form AIDL generates.
 * asInterface returns the local object when the binder lives in the same process and otherwise
 * wraps it in Proxy, which marshals onProgress into transaction 1. On the receiving side,
 * Stub.onTransact unmarshals the same two strings and int in the same order. Both sides must agree
 * on the descriptor string and on the argument order.
 */
package org.calnelix.zurich;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DownloadCallback extends IInterface {
    public abstract class Stub extends Binder implements DownloadCallback {
        public static DownloadCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface iInterface = binder.queryLocalInterface("org.calnelix.zurich.IZurichDownloadCallback");
            // The instanceof check also guards against a local object registered under this
            // descriptor that does not implement the interface.
            return (iInterface != null && iInterface instanceof DownloadCallback)
                    ? (DownloadCallback) iInterface
                    : new DownloadCallback.Stub.Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case 1:
                    final String packageName = "org.calnelix.zurich.IZurichDownloadCallback";
                    // Throws SecurityException if the caller wrote a different interface token.
                    data.enforceInterface(packageName);
                    onProgress(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                // Answers the Binder query for the interface descriptor by writing it into the
                // reply.
                case 1598968902:
                    reply.writeString("org.calnelix.zurich.IZurichDownloadCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements DownloadCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onProgress(String s1, String s2, int i) throws RemoteException {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.calnelix.zurich.IZurichDownloadCallback");
                    data.writeString(s1);
                    data.writeString(s2);
                    data.writeInt(i);
                    remote.transact(1, data, reply, 0);
                    // Rethrows on this side any exception the remote onProgress reported.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onProgress(String s1, String s2, int i) throws RemoteException;
}
