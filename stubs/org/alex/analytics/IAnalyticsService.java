// Stands in for the Alex analytics SDK's service interface (the "xAlex" binder), in-process only.
package org.alex.analytics;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAnalyticsService extends IInterface {

    void init(String svcName) throws RemoteException;

    void logEvent(String token, int id, Bundle extra, int engineType, int onBehaved, long pv, boolean shortOnIntvlFlag, boolean longOnIntvlFlag) throws RemoteException;

    void logEventNow(String token, int id, Bundle extra, int engineType, int onBehaved, long pv, boolean shortOnIntvlFlag, boolean longOnIntvlFlag) throws RemoteException;

    void flush(String token) throws RemoteException;

    void notifyEvent(String eventName) throws RemoteException;

    int updateActivityCount(int count, int processId) throws RemoteException;

    int getRealTimeStrategy() throws RemoteException;

    void registerCallback(IEventListener callback) throws RemoteException;

    void unregisterCallback(IEventListener callback) throws RemoteException;

    void reportBundle(Bundle data) throws RemoteException;

    void setConfig(int key, int value) throws RemoteException;

    long getConfigLong(int key) throws RemoteException;

    boolean getConfigBoolean(int key) throws RemoteException;

    abstract class Stub extends Binder implements IAnalyticsService {
        private static final String DESCRIPTOR = "org.alex.analytics.IAnalyticsService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder of this process is usable; any other binder gives null (service unavailable).
         */
        public static IAnalyticsService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAnalyticsService ? (IAnalyticsService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
