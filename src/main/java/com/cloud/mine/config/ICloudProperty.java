/*
 * Binder contract for the config service, with five calls on fixed transaction codes that
 * Stub.onTransact and Proxy must agree on. Proxy writes the interface token, then the arguments in
 * order, then sends the code. Stub checks the token, reads the arguments in the same order, runs
 * the local method, and replies with a no-exception marker followed by the result. asInterface
 * returns either the local object or a Proxy, so callers see one type either way.
 */
package com.cloud.mine.config;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ICloudProperty extends IInterface {
	public abstract int getInt(String fileName, String key,
			int def) throws RemoteException;

	public abstract float getFloat(String fileName, String key,
			float def) throws RemoteException;

	public abstract long getLong(String fileName, String key,
			long def) throws RemoteException;

	public abstract String getString(String fileName, String key,
			String def) throws RemoteException;

	public abstract void invalidate(String fileName) throws RemoteException;

	/**
	 * Subclasses implement the five methods. The constructor registers the descriptor so that
	 * queryLocalInterface finds this object within the same process.
	 */
	public static abstract class Stub extends Binder implements ICloudProperty {
		public Stub() {
			attachInterface(this, "com.cloud.mine.config.ICloudProperty");
		}

		public static ICloudProperty asInterface(IBinder obj) {
			ICloudProperty cloudProperty;
			if (obj == null) {
				cloudProperty = null;
			} else {
				// Use the local object directly when in the same process, otherwise a proxy
				IInterface localInterface = obj
						.queryLocalInterface("com.cloud.mine.config.ICloudProperty");
				if ((localInterface != null)
						&& (localInterface instanceof ICloudProperty)) {
					cloudProperty = (ICloudProperty) localInterface;
				} else {
					cloudProperty = new Proxy(obj);
				}
			}
			return cloudProperty;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int i, Parcel data, Parcel reply, int flag)
				throws RemoteException {
			// Code 1 is getFloat, 2 getInt, 3 getString, 4 getLong and 5 invalidate; any other
			// code falls through to Binder's default handling.
			switch (i) {
			default:
				return super.onTransact(i, data, reply, flag);
			// A descriptor query is answered with the interface name and no call is made.
			case 1598968902:
				reply.writeString("com.cloud.mine.config.ICloudProperty");
				return true;
			case 1:
				// enforceInterface rejects a parcel whose token doesn't match this descriptor
				// before any argument is read.
				data.enforceInterface("com.cloud.mine.config.ICloudProperty");
				// Arguments come in the order file name, key, default, which is the order Proxy
				// writes them.
				float f5 = getFloat(data.readString(), data.readString(),
						data.readFloat());
				// The no-exception marker has to come before the value, because Proxy calls
				// readException before it reads the result.
				reply.writeNoException();
				reply.writeFloat(f5);
				return true;
			case 2:
				data.enforceInterface("com.cloud.mine.config.ICloudProperty");
				int l2 = getInt(data.readString(), data.readString(),
						data.readInt());
				reply.writeNoException();
				reply.writeInt(l2);
				return true;

			case 3:
				data.enforceInterface("com.cloud.mine.config.ICloudProperty");
				String l3 = getString(data.readString(), data.readString(),
						data.readString());
				reply.writeNoException();
				reply.writeString(l3);
				return true;

			case 4:
				data.enforceInterface("com.cloud.mine.config.ICloudProperty");
				long l4 = getLong(data.readString(), data.readString(),
						data.readLong());
				reply.writeNoException();
				reply.writeLong(l4);
				return true;
			case 5:
				data.enforceInterface("com.cloud.mine.config.ICloudProperty");
				invalidate(data.readString());
				reply.writeNoException();
				return true;
			}
		}

		/**
		 * Used when the service lives in another process. Each call blocks in transact (flags 0,
		 * so it is two-way) until the reply arrives.
		 */
		private static final class Proxy implements ICloudProperty {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final float getFloat(String packageName, String sn, float def) throws RemoteException {
				// Both parcels come from the pool and are recycled in finally, even when transact
				// or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {

					data.writeInterfaceToken("com.cloud.mine.config.ICloudProperty");
					data.writeString(packageName);
					data.writeString(sn);
					data.writeFloat(def);
					remote.transact(1, data, reply, 0);
					// Rethrows any exception the remote side wrote into the reply, before the
					// float is read.
					reply.readException();
					return reply.readFloat();

				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final int getInt(String packageName, String sn, int def)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {

					data.writeInterfaceToken("com.cloud.mine.config.ICloudProperty");
					data.writeString(packageName);
					data.writeString(sn);
					data.writeInt(def);
					// The code must match its case in onTransact; a mismatch would run a different
					// method and misread the reply.
					remote.transact(2, data, reply, 0);
					reply.readException();
					return reply.readInt();

				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final String getString(String packageName, String sn,
					String def) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {

					data.writeInterfaceToken("com.cloud.mine.config.ICloudProperty");
					data.writeString(packageName);
					data.writeString(sn);
					data.writeString(def);
					// A null default is written as-is and comes back as null when the file has no
					// value for the key.
					remote.transact(3, data, reply, 0);
					reply.readException();
					return reply.readString();

				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final long getLong(String packageName, String sn, long def)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {

					data.writeInterfaceToken("com.cloud.mine.config.ICloudProperty");
					data.writeString(packageName);
					data.writeString(sn);
					data.writeLong(def);
					remote.transact(4, data, reply, 0);
					reply.readException();
					return reply.readLong();
					
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void invalidate(String packageName) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {

					data.writeInterfaceToken("com.cloud.mine.config.ICloudProperty");
					data.writeString(packageName);
					// No result is read here; the reply only carries the exception status.
					remote.transact(5, data, reply, 0);
					reply.readException();

				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}

	}

}
