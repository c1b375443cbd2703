package com.renrenor.tools.booster.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMemory extends IInterface {
    float getUsage(int type) throws RemoteException;

    void setThreshold(float threshold) throws RemoteException;

    void reportMemory(long usedBytes) throws RemoteException;

    void recordEvent(int eventId) throws RemoteException;

    void recordPair(int key, int value) throws RemoteException;

    void recordPairCount(int key, int value) throws RemoteException;

    abstract class Stub extends Binder implements IMemory {

        public Stub() {
            attachInterface(this, "com.renrenor.tools.booster.service.IMemory");
        }

        public static IMemory asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iinterface = binder.queryLocalInterface("com.renrenor.tools.booster.service.IMemory");
            if (iinterface != null && (iinterface instanceof IMemory))
                return (IMemory) iinterface;
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.renrenor.tools.booster.service.IMemory");
                    float f = getUsage(data.readInt());
                    reply.writeNoException();
                    reply.writeFloat(f);
                    return true;

                case 2:
                    data.enforceInterface("com.renrenor.tools.booster.service.IMemory");
                    setThreshold(data.readFloat());
                    reply.writeNoException();
                    return true;

                case 3:
                    data.enforceInterface("com.renrenor.tools.booster.service.IMemory");
                    reportMemory(data.readLong());
                    reply.writeNoException();
                    return true;

                case 4:
                    data.enforceInterface("com.renrenor.tools.booster.service.IMemory");
                    recordEvent(data.readInt());
                    reply.writeNoException();
                    return true;

                case 5:
                    data.enforceInterface("com.renrenor.tools.booster.service.IMemory");
                    recordPair(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;

                case 6:
                    data.enforceInterface("com.renrenor.tools.booster.service.IMemory");
                    recordPairCount(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;

                case 1598968902:
                    reply.writeString("com.renrenor.tools.booster.service.IMemory");
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IMemory {

            public final float getUsage(int param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.renrenor.tools.booster.service.IMemory");
                    _data.writeInt(param);
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readFloat();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final void setThreshold(float f) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.renrenor.tools.booster.service.IMemory");
                    _data.writeFloat(f);
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final void reportMemory(long l) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.renrenor.tools.booster.service.IMemory");
                    _data.writeLong(l);
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final void recordEvent(int param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.renrenor.tools.booster.service.IMemory");
                    _data.writeInt(param);
                    remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final void recordPair(int param, int param1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.renrenor.tools.booster.service.IMemory");
                    _data.writeInt(param);
                    _data.writeInt(param1);
                    remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final void recordPairCount(int key, int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.renrenor.tools.booster.service.IMemory");
                    _data.writeInt(key);
                    _data.writeInt(code);
                    remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            private IBinder remote;

            Proxy(IBinder ibinder) {
                remote = ibinder;
            }

            public final IBinder asBinder() {
                return remote;
            }
        }
    }
}
