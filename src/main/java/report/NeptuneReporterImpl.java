/*
 * Singleton reporter that sends one log string at a time to PlanetNeptune as a ReportRequest, logs
 * each attempt, and delivers the outcome to the callback on the UI thread. A report made while
 * another is in flight returns at once without invoking its callback. The inProgress flag is set
 * under the instance lock in report and cleared on the UI thread right after the callback runs, so
 * the next report is accepted only after the previous outcome has been delivered.
 */
package report;

import bolts.Task;

import java.util.concurrent.Callable;

import org.net.NetResponse;
import org.net.ResponseCallback;
import org.neptune.bean.NeptuneResult;
import org.neptune.extention.PlanetNeptune;
import org.neptune.request.NetworkConfig;
import org.neptune.request.ReportRequest;
import org.neptune.stats.EventLogger;
import org.neptune.stats.StatsParams;

class NeptuneReporterImpl implements NeptuneReporter {

    /**
     * Lazily creates the single shared instance on first call; the method-level lock means it is
     * created only once.
     */
    public static synchronized NeptuneReporterImpl getInstance() {
        if (instance == null) {
            synchronized (NeptuneReporterImpl.class) {
                if (instance == null) {
                    instance = new NeptuneReporterImpl();
                }
            }
        }
        return instance;
    }

    private static NeptuneReporterImpl instance;

    /**
     * Volatile because it is set under the lock in report but cleared from tasks on the UI thread.
     */
    private volatile boolean inProgress = false;

    @Override
    public final synchronized void report(final String logContent, final ResultCallback callback) {
        // A busy reporter drops the request silently: this callback is never called.
        if (inProgress) {
            return;
        }
        inProgress = true;
        final ResponseCallback<NeptuneResult> listener = new ResponseCallback<NeptuneResult>() {
            @Override
            public final void onResponse(final NetResponse<NeptuneResult> response) {
                Task.call(new Callable<Object>() {
                    @Override
                    public final Object call() throws Exception {
                        // On success the server's code and data pass to the callback unchanged.
                        callback.onResult(response.code, response.data);
                        inProgress = false;
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }

            @Override
            public final void onFailure(Exception e) {
                // Failures log the content with -1 as the result and reach the callback as code -1
                // with null extra.
                EventLogger.log(67297653, "neptune", StatsParams.create(logContent, -1, 0L, 0, false, 0));
                Task.call(new Callable<Object>() {
                    @Override
                    public final Object call() throws Exception {
                        callback.onResult(-1, null);
                        inProgress = false;
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        };
        // The attempt is logged before the request is executed.
        EventLogger.log(67297653, "neptune", StatsParams.create(logContent));
        PlanetNeptune.getInstance().execute(new NetworkConfig(PlanetNeptune.getContext()), listener, new ReportRequest(PlanetNeptune.getContext(), logContent), false);
    }
}
