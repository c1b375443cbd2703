/*
 * Binder contract for reading and writing entries by preference name and key across processes.
 * Callers obtain an implementation from asInterface. Each proxy method writes the descriptor,
 * name, key and value into a Parcel and sends it under a fixed code: putLong 1, putInt 2,
 * putString 3, putBoolean 4, clear 5, remove 6, getLong 7, getInt 8, getString 9, getBoolean 10,
 * getSecureString 11. On the serving side onTransact reads the same fields in the same order and
 * calls a subclass's implementation. Proxy and stub must therefore agree on codes, argument order
 * and the descriptor string.
 */
package com.renrenor.global.utils;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SharedPrefInterface extends IInterface {
	abstract class SharedPrefStub extends Binder implements SharedPrefInterface {
		/**
		 * Client-side implementation for a binder from another process. It holds only the remote
		 * binder and turns each call into one transaction.
		 */
		private static final class SharedPrefProxy implements SharedPrefInterface {
			private IBinder remote;

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final boolean getBoolean(String name, String key,
					boolean defaultVal) throws RemoteException {
				// Starts as true and becomes false only for a reply int of 0, so any nonzero value
				// reads as true.
				boolean result = true;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					// Must equal the descriptor enforced in onTransact and attached in the stub
					// constructor, or the serving side rejects the call.
					data.writeInterfaceToken("com.renrenor.global.utils.ISharedPrefX");
					data.writeString(name);
					data.writeString(key);
					// Booleans travel as int 1 or 0.
					int flag = defaultVal ? 1 : 0;
					data.writeInt(flag);
					// Flag 0 makes the call two-way, so transact blocks until the reply arrives.
					this.remote.transact(10, data, reply, 0);
					// Rethrows an exception reported by the serving side before any result is
					// read. The reply is thus read in the stub's order: status, then value.
					reply.readException();
					if (reply.readInt() == 0) {
						result = false;
					}
				} finally {
					// Recycling in finally returns both parcels to the pool, even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			@Override
			public final int getInt(String name, String key, int defaultVal)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				int result;
				try {
					data.writeInterfaceToken("com.renrenor.global.utils.ISharedPrefX");
					data.writeString(name);
					data.writeString(key);
					data.writeInt(defaultVal);
					// Code 8 must match the getInt case in onTransact. The default is sent along,
					// and whatever the serving getInt returns comes back.
					this.remote.transact(8, data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			@Override
			public final long getLong(String name, String key, long defaultVal)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				long result;
				try {
					data.writeInterfaceToken("com.renrenor.global.utils.ISharedPrefX");
					data.writeString(name);
					data.writeString(key);
					data.writeLong(defaultVal);
					this.remote.transact(7, data, reply, 0);
					reply.readException();
					result = reply.readLong();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			@Override
			public final String getSecureString(String name, String key,
					String defaultVal) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				String result;
				try {
					data.writeInterfaceToken("com.renrenor.global.utils.ISharedPrefX");
					data.writeString(name);
					data.writeString(key);
					data.writeString(defaultVal);
					// Same parcel layout as getString. The two calls are told apart only by code
					// 11 versus 9.
					this.remote.transact(11, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			@Override
			public final String getString(String name, String key,
					String defaultVal) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				String result;
				try {
					data.writeInterfaceToken("com.renrenor.global.utils.ISharedPrefX");
					data.writeString(name);
					data.writeString(key);
					data.writeString(defaultVal);
					this.remote.transact(9, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			SharedPrefProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public final void clear(String name) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("com.renrenor.global.utils.ISharedPrefX");
					data.writeString(name);
					// Only the name is sent; the stub reads a single string for code 5.
					this.remote.transact(5, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public final void putBoolean(String name, String key, boolean value)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("com.renrenor.global.utils.ISharedPrefX");
					data.writeString(name);
					data.writeString(key);
					int flag = value ? 1 : 0;
					data.writeInt(flag);
					// The stub decodes this int with readInt() != 0.
					this.remote.transact(4, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public final void putInt(String name, String key, int value)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("com.renrenor.global.utils.ISharedPrefX");
					data.writeString(name);
					data.writeString(key);
					data.writeInt(value);
					this.remote.transact(2, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public final void putLong(String name, String key, long value)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("com.renrenor.global.utils.ISharedPrefX");
					data.writeString(name);
					data.writeString(key);
					data.writeLong(value);
					this.remote.transact(1, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public final void putString(String name, String key, String value)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("com.renrenor.global.utils.ISharedPrefX");
					data.writeString(name);
					data.writeString(key);
					data.writeString(value);
					this.remote.transact(3, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public final void remove(String name, String key)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("com.renrenor.global.utils.ISharedPrefX");
					data.writeString(name);
					data.writeString(key);
					this.remote.transact(6, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}
		}

		/**
		 * Returns null for a null binder. A binder whose stub lives in this process is returned as
		 * is, so calls skip parceling. Any other binder gets a new proxy on every call.
		 */
		public static SharedPrefInterface asInterface(IBinder obj) {
			SharedPrefInterface pref;
			if (obj == null) {
				pref = null;
			} else {
				IInterface local = obj
						.queryLocalInterface("com.renrenor.global.utils.ISharedPrefX");
				// A local object registered under this descriptor that does not implement this
				// interface is wrapped in a proxy instead.
				if (local != null && local instanceof SharedPrefInterface) {
					pref = (SharedPrefInterface) local;
				} else {
					pref = new SharedPrefProxy(obj);
				}
			}

			return pref;
		}

		public SharedPrefStub() {
			// Registers this object under the descriptor so queryLocalInterface in asInterface
			// finds it within the same process.
			this.attachInterface(this, "com.renrenor.global.utils.ISharedPrefX");
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Each known code first checks the descriptor and reads the arguments in the proxy's write
		 * order. It then calls the subclass's method, writes the no-exception marker and then any
		 * result, and returns true.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			boolean b = true;
			switch (code) {
			case 1:
				data.enforceInterface("com.renrenor.global.utils.ISharedPrefX");
				// Arguments are evaluated left to right, so the two readString calls yield name
				// and then key, as the proxy wrote them.
				this.putLong(data.readString(), data.readString(),
						data.readLong());
				reply.writeNoException();
				break;
			case 2:
				data.enforceInterface("com.renrenor.global.utils.ISharedPrefX");
				this.putInt(data.readString(), data.readString(),
						data.readInt());
				reply.writeNoException();
				break;
			case 3:
				data.enforceInterface("com.renrenor.global.utils.ISharedPrefX");
				this.putString(data.readString(), data.readString(),
						data.readString());
				reply.writeNoException();
				break;
			case 4:
				data.enforceInterface("com.renrenor.global.utils.ISharedPrefX");
				this.putBoolean(data.readString(), data.readString(),
						data.readInt() != 0);
				reply.writeNoException();
				break;
			case 5:
				data.enforceInterface("com.renrenor.global.utils.ISharedPrefX");
				// Reads only the name, matching the proxy's clear.
				this.clear(data.readString());
				reply.writeNoException();
				break;
			case 6:
				data.enforceInterface("com.renrenor.global.utils.ISharedPrefX");
				this.remove(data.readString(), data.readString());
				reply.writeNoException();
				break;
			case 7:
				data.enforceInterface("com.renrenor.global.utils.ISharedPrefX");
				long longResult = this.getLong(data.readString(), data.readString(),
						data.readLong());
				reply.writeNoException();
				reply.writeLong(longResult);
				break;
			case 8:
				data.enforceInterface("com.renrenor.global.utils.ISharedPrefX");
				int intResult = this.getInt(data.readString(), data.readString(),
						data.readInt());
				reply.writeNoException();
				reply.writeInt(intResult);
				break;
			case 9:
				data.enforceInterface("com.renrenor.global.utils.ISharedPrefX");
				String stringResult = this.getString(data.readString(),
						data.readString(), data.readString());
				reply.writeNoException();
				reply.writeString(stringResult);
				break;
			case 10:
				data.enforceInterface("com.renrenor.global.utils.ISharedPrefX");
				boolean boolResult = this.getBoolean(data.readString(),
						data.readString(), data.readInt() != 0);
				reply.writeNoException();
				// Encodes the result as 1 or 0 to match the proxy's test for 0.
				reply.writeInt(boolResult ? 1 : 0);
				break;
			case 11:
				data.enforceInterface("com.renrenor.global.utils.ISharedPrefX");
				String secureResult = this.getSecureString(data.readString(),
						data.readString(), data.readString());
				reply.writeNoException();
				reply.writeString(secureResult);
				break;
			// Replies with the descriptor string without enforcing it, so a caller can ask which
			// interface this binder serves.
			case 1598968902:
				reply.writeString("com.renrenor.global.utils.ISharedPrefX");
				break;
			default:
				// Any other code goes to Binder's own handling, and its result is returned.
				b = super.onTransact(code, data, reply, flags);
			}

			return b;
		}
	}

	boolean getBoolean(String name, String key, boolean defaultVal)
			throws RemoteException;

	int getInt(String name, String key, int defaultVal) throws RemoteException;

	long getLong(String name, String key, long defaultVal)
			throws RemoteException;

	/**
	 * Takes the same arguments as getString under its own code; the implementing subclass decides
	 * how the two differ.
	 */
	String getSecureString(String name, String key, String defaultVal)
			throws RemoteException;

	String getString(String name, String key, String defaultVal)
			throws RemoteException;

	void clear(String name) throws RemoteException;

	void putBoolean(String name, String key, boolean value)
			throws RemoteException;

	void putInt(String name, String key, int value) throws RemoteException;

	void putLong(String name, String key, long value) throws RemoteException;

	void putString(String name, String key, String value)
			throws RemoteException;

	void remove(String name, String key) throws RemoteException;
}
