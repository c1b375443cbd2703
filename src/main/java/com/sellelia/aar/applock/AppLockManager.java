/*
 * Holds two static registrations. One is a DataManagerProvider that callers install to obtain an
 * IAppLockService. The other is a lazily created AppLockStub that serves the same interface over
 * binder by forwarding each call to static helpers. getDataManager throws if no provider has been
 * installed. The stub keeps the context of whoever created it first and has no state of its own.
 */
package com.sellelia.aar.applock;

import android.content.Context;
import android.os.RemoteException;

import com.sellelia.aar.applock.activity.LockerWindow;
import com.sellelia.aar.applock.j.LockedAppsStore;
import com.sellelia.aar.applock.j.TempExemptions;
import com.sellelia.aar.applock.service.ProtectedActivityWatcher;
import com.sellelia.aar.applock.utils.LockedAppsHelper;
import com.sellelia.aar.applock.utils.TopPackageWatcher;

public class AppLockManager {
	/**
	 * Supplies the service that getDataManager returns on each call.
	 */
	public static interface DataManagerProvider {
		public IAppLockService getDataManager();
	}

	/**
	 * Stays null until setDataManagerProvider runs; each new call replaces the previous provider.
	 */
	private static DataManagerProvider dataManagerProvider = null;
	private static IAppLockService.Stub stub = null;

	public static void setDataManagerProvider(DataManagerProvider provider) {
		dataManagerProvider = provider;
	}

	public static IAppLockService getDataManager() {
		if (dataManagerProvider == null) {
			throw new RuntimeException("Please call setDataManagerImpl first !");
		}
		
		return dataManagerProvider.getDataManager();
	}

	/**
	 * Created once under the class lock; contexts passed on later calls are ignored.
	 */
	public static IAppLockService.Stub getStub(Context context) {
		synchronized (AppLockManager.class) {
			if (stub == null) {
				stub = new AppLockStub(context);
			}
		}
		return stub;
	}

	/**
	 * Every method delegates at once to a static helper, with this stub's stored context where the
	 * helper takes one, so binder threads call those helpers directly.
	 */
	public final static class AppLockStub extends IAppLockService.Stub {
		private Context context = null;

		public AppLockStub(Context context) {
			this.context = context;
		}
		
		@Override
		public final void addLockedApp(String packageName) throws RemoteException {
			LockedAppsStore.lockApp(this.context, packageName);
		}

		@Override
		public final void removeLockedApp(String packageName) throws RemoteException {
			LockedAppsStore.unlockApp(this.context, packageName);
		}

		@Override
		public final void saveLockedApps() throws RemoteException {
			LockedAppsStore.saveLockedApps(this.context);
		}

		@Override
		public final boolean isAppLocked(String packageName) throws RemoteException {
			return LockedAppsStore.isLocked(this.context, packageName);
		}

		/**
		 * The ignored-app calls use TempExemptions' context-based methods, while registerApp,
		 * unregisterApp, isAppRegistered and resetState use its context-free ones.
		 */
		@Override
		public final void addIgnoredApp(String packageName) throws RemoteException {
			TempExemptions.addTempLocked(this.context, packageName);
		}
		
		@Override
		public final void clearIgnoredApps() throws RemoteException {
			TempExemptions.clearTempLocked(this.context);
		}

		@Override
		public final String getPassword() throws RemoteException {
			return LockedAppsStore.getLockedAppsString(this.context);
		}

		@Override
		public final void startLockService() throws RemoteException {
			ProtectedActivityWatcher.start();
		}

		@Override
		public final void stopLockService() throws RemoteException {
			ProtectedActivityWatcher.stop();
		}

		@Override
		public final boolean isLockServiceRunning() throws RemoteException {
			return ProtectedActivityWatcher.isRunning();
		}
		
		@Override
		public final void setLockEnabled(boolean enabledOrNot) throws RemoteException {
			ProtectedActivityWatcher.setEnabled(enabledOrNot);
		}
		
		@Override
		public final void postToActivity(String packageName) throws RemoteException {
			// Posts message 102 with the package name to LockerWindow's handler, so the work runs
			// on that handler's thread and not on the binder thread.
			LockerWindow.getInstance(this.context).handler.obtainMessage(102, packageName).sendToTarget();
		}

		@Override
		public final void refreshActivity() throws RemoteException {
			LockerWindow.getInstance(this.context).hideLocker();
		}

		@Override
		public final void registerApp(String packageName) {
			TempExemptions.addExemption(packageName);
		}

		@Override
		public final void unregisterApp(String packageName) {
			TempExemptions.removeExemption(packageName);
		}
		
		@Override
		public final boolean isAppRegistered(String packageName) {
			return TempExemptions.isExempted(packageName);
		}

		@Override
		public final boolean isFeatureEnabled() {
			// Returns the current value of the watcher's watching field; no check is started here.
			return TopPackageWatcher.getInstance(this.context).watching;
		}

		@Override
		public final void resetState() {
			TempExemptions.clearExemptions();
		}

		@Override
		public final void enableFlag(int flag) {
			LockedAppsHelper.lockCheckPending = true;
		}

		@Override
		public final void postRefreshMessage() {
			// Message 105 carries no object; the handler acts on the code alone.
			LockerWindow.getInstance(this.context).handler.obtainMessage(105).sendToTarget();
		}
	}

}
