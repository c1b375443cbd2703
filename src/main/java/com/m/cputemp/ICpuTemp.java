/*
 * Binder contract for the CPU temperature service, with its service-side stub and client-side
 * proxy. asInterface gives in-process callers the stub itself; other callers get a Proxy that
 * writes the interface token and any argument into a Parcel and transacts with a numeric code.
 * Stub.onTransact checks the token, calls the implementation for that code, then writes a
 * no-exception header followed by the result. Both sides must agree on the descriptor, the codes
 * and the order of values in each parcel.
 */
package com.m.cputemp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICpuTemp extends IInterface {

	/**
	 * Get CPU temperature.
	 * 
	 * @return Temperature value
	 * @throws RemoteException
	 */
	public float getTemp() throws RemoteException;

	public float coolDown(float temp) throws RemoteException;

	public void startMonitor() throws RemoteException;

	public void refresh() throws RemoteException;

	public void stopMonitor() throws RemoteException;

	public boolean isActive() throws RemoteException;

	public float getCachedTemp() throws RemoteException;

	public boolean isReady() throws RemoteException;

	public boolean isAvailable() throws RemoteException;

	/**
	 * Local-side IPC implementation stub class
	 */
	public static abstract class Stub extends Binder implements ICpuTemp {

		/**
		 * Written by writeInterfaceToken in the proxy and checked by enforceInterface in
		 * onTransact; if the two sides differ, enforceInterface throws.
		 */
		private static final String DESCRIPTOR = "com.xman.device.cpu.ICpuTemp";
		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION and are shared by Proxy and onTransact.
		 * Renumbering them breaks any client built with a different numbering.
		 */
		static final int TRANSACTION_TEMP = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_START_MONITOR = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_REFRESH = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_STOP_MONITOR = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_IS_ACTIVE = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_COOL_DOWN = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_CACHED_TEMP = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_IS_READY = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_IS_AVAILABLE = (IBinder.FIRST_CALL_TRANSACTION + 8);

		/**
		 * Construct the stub and attach it to the interface.
		 */
		public Stub() {
			// Registers this object under DESCRIPTOR, which lets queryLocalInterface in
			// asInterface find it for same-process callers.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an ICpuTemp interface,
		 * generating a proxy if needed.
		 */
		public static ICpuTemp asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}

			// A non-null result means the binder is a local object attached with this descriptor,
			// so calls can skip parceling.
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && (iin instanceof ICpuTemp)) {
				return ((ICpuTemp) iin);
			}
			// Any binder not found locally is treated as remote and wrapped, so its calls go
			// through transact.
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Answers a descriptor query without enforceInterface, because the caller sends no
			// token with this request.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_TEMP: {
				// Reads and checks the token the proxy wrote first. It must come before any
				// argument is read from data.
				data.enforceInterface(DESCRIPTOR);
				float temp = this.getTemp();
				// The header goes before the value so that the proxy's readException consumes it
				// and readFloat then finds the temperature.
				reply.writeNoException();
				reply.writeFloat(temp);
				return true;
			}
			case TRANSACTION_START_MONITOR: {
				data.enforceInterface(DESCRIPTOR);
				this.startMonitor();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_REFRESH: {
				data.enforceInterface(DESCRIPTOR);
				this.refresh();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_STOP_MONITOR: {
				data.enforceInterface(DESCRIPTOR);
				this.stopMonitor();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_IS_ACTIVE: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = this.isActive();
				reply.writeNoException();
				// Booleans travel as an int. The proxy treats any nonzero value as true.
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_COOL_DOWN: {
				data.enforceInterface(DESCRIPTOR);
				// Reads the single float the proxy writes right after the token.
				float cool = this.coolDown(data.readFloat());
				reply.writeNoException();
				reply.writeFloat(cool);
				return true;
			}
			case TRANSACTION_CACHED_TEMP: {
				data.enforceInterface(DESCRIPTOR);
				float cacheTemp = this.getCachedTemp();
				reply.writeNoException();
				reply.writeFloat(cacheTemp);
				return true;
			}
			case TRANSACTION_IS_READY: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = this.isReady();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_IS_AVAILABLE: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = this.isAvailable();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			}
			// Codes not handled above fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Proxy that forwards calls to a remote ICpuTemp
		 * 
		 */
		private static final class Proxy implements ICpuTemp {

			/**
			 * Remote binder that every call is sent through.
			 */
			private IBinder binder;

			/**
			 * Constructor
			 * 
			 * @param remote
			 *            Main IBinder
			 */
			Proxy(IBinder remote) {
				this.binder = remote;
			}

			@Override
			public final IBinder asBinder() {
				return binder;
			}

			@Override
			public final float getTemp() throws RemoteException {
				// Parcels come from a pool, and the finally block returns both even when transact
				// or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				float result = 0f;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flag 0 makes a blocking call that waits for the reply parcel.
					binder.transact(TRANSACTION_TEMP, data, reply, 0);
					// Rethrows an exception the service wrote in place of the no-exception header;
					// otherwise it skips the header before the value is read.
					reply.readException();
					result = reply.readFloat();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public final void startMonitor() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(TRANSACTION_START_MONITOR, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void refresh() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(TRANSACTION_REFRESH, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void stopMonitor() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(TRANSACTION_STOP_MONITOR, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final boolean isActive() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean result = false;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(TRANSACTION_IS_ACTIVE, data, reply, 0);
					reply.readException();
					result = (0 != reply.readInt());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public final float coolDown(float temp) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				float cool;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The argument follows the token, which is the order onTransact reads them in.
					data.writeFloat(temp);
					binder.transact(TRANSACTION_COOL_DOWN, data, reply, 0);
					reply.readException();
					cool = reply.readFloat();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return cool;
			}

			@Override
			public final float getCachedTemp() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				float cacheTemp = 0f;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(TRANSACTION_CACHED_TEMP, data, reply, 0);
					reply.readException();
					cacheTemp = reply.readFloat();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return cacheTemp;
			}

			@Override
			public final boolean isReady() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean result = false;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(TRANSACTION_IS_READY, data, reply, 0);
					reply.readException();
					result = (0 != reply.readInt());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public final boolean isAvailable() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean result = false;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(TRANSACTION_IS_AVAILABLE, data, reply, 0);
					reply.readException();
					result = reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}
		}
	}
}
