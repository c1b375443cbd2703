package app.tracker;

import android.os.Bundle;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import org.alex.analytics.IDeviceConfig;
import org.alex.analytics.IEventListener;
import org.alex.analytics.biz.core.domain.AppEvent;

/**
 * State of the in-process analytics service. Its tasks are the top-level classes CheckDueEventsTask,
 * AddListenerTask and RemoveListenerTask.
 */
public final class ServiceCore {
    public boolean disabled;
    public boolean initialized;
    public IDeviceConfig deviceConfig;
    public final EventMessenger messenger = new EventMessenger();
    /** Started activities per process id. */
    public SparseIntArray activityCounts = new SparseIntArray();
    public long lastBackgroundTime;
    public String sessionId = "" + System.currentTimeMillis();
    public int totalActivityCount;
    public final UsageEventHandler statsRecorder = new UsageEventHandler(this);
    final List<IEventListener> listeners = new ArrayList<>();

    public static final class Holder {
        private static final ServiceCore INSTANCE = new ServiceCore();

        public static ServiceCore getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Builds an event whose extras also hold the registered listeners' extras and the session id;
     * the engine type is kept as the event's strategy id.
     */
    public AppEvent createEvent(int id, String token, Bundle extra, int engineType, int onBehaved, long pv,
                                boolean shortOnIntvlFlag, boolean longOnIntvlFlag) {
        Bundle extras = extra == null ? new Bundle() : new Bundle(extra);
        synchronized (listeners) {
            for (IEventListener listener : listeners) {
                listener.fillExtras(extras);
            }
        }
        extras.putString("AA_session_id", sessionId);
        return new AppEvent(id, token, extras, String.valueOf(engineType), pv, shortOnIntvlFlag, longOnIntvlFlag);
    }
}
