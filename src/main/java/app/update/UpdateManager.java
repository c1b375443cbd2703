/*
 * Process-wide singleton that ties update checks to install launching. It builds a NeptuneReporter
 * at construction. check sends a package name to that reporter and routes the answer through
 * ResultForwarder into UpdateResultCallback. The static helpers work on stored NoxInfo:
 * checkUpdate passes valid stored info to a NoxTask, queryInfo only loads it, and tryInstall tries
 * a market launcher and then a URL launcher. config is a public field that other classes read
 * through getInstance, so it must be assigned before they run.
 */
package app.update;

import android.content.Context;
import android.widget.Toast;

import report.NeptuneReporter;
import report.ReporterClient;

import com.miralor.ContextConsumer;
import com.miralor.Launcher;
import com.miralor.NoxConfig;
import com.miralor.NoxTask;
import com.miralor.R;
import com.miralor.data.NoxInfo;
import com.miralor.data.NoxInfoStore;

public final class UpdateManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static UpdateManager instance = new UpdateManager();
    private ReporterClient.Builder clientFactory = new ReporterClient.Builder(new ReporterClient.DefaultReporterFactory());
    public NeptuneReporter updater = new ReporterClient(clientFactory, (byte) 0).reporter.factory.createReporter();
    public NoxConfig config;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return instance;
    }

    public static boolean checkUpdate(Context context, String source, NoxTask task) {
        NoxInfo info = NoxInfoStore.load(context, source);
        // Returns false without calling the task when nothing is stored or the stored info is
        // invalid.
        boolean ready = info != null && info.isValid();
        if (ready) {
            task.check(info);
        }
        return ready;
    }

    /**
     * Asks the update server about the package; the result reaches the task, or the no-update
     * callback when nothing newer is offered.
     */
    public void check(Context context, String packageName, NoxTask task, NoUpdateCallback noUpdateCallback) {
        // Loaded before the request is sent; UpdateResultCallback uses it only for the no-update
        // toast.
        NoxInfo info = NoxInfoStore.load(context, packageName);
        updater.report(packageName, new ResultForwarder(this,
                new UpdateResultCallback(this, context, info, task, packageName, noUpdateCallback)));
    }

    public static NoxInfo queryInfo(Context context, String source) {
        return NoxInfoStore.load(context, source);
    }

    public static boolean tryInstall(Context context, NoxInfo info) {
        boolean result = false;
        // Non-launchable info returns false without trying either launcher. Otherwise the URL
        // launcher runs only when the market launcher returns false.
        if (info.isLaunchable()) {
            boolean marketLaunchResult = new Launcher.MarketLauncher()
                    .open(context, info, info.extra);
            result = marketLaunchResult;
            if (!marketLaunchResult) {
                result = new Launcher.UrlLauncher().open(context, info, info.extra);
            }
        }
        return result;
    }

    public static final class NoUpdateCallback extends ContextConsumer {
        public NoUpdateCallback(Context context) {
            super(context);
        }

        @Override
        public final void accept(Context context, Object pair) {
            // The pair argument is not used; this consumer only tells the user that no update was
            // found.
            Toast.makeText(context.getApplicationContext(),
                    context.getString(R.string.app_update_manual_check_no_update_toast),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
