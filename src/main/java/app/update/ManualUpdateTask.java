package app.update;

import android.content.Context;

import com.miralor.NoxTask;
import com.miralor.data.NoxInfo;

/**
 * The task of a check the user asked for: a newer version of this app is opened in the store, or
 * else on its web page.
 */
public final class ManualUpdateTask extends NoxTask {

    public ManualUpdateTask(Context context) {
        super(context, context.getPackageName());
    }

    @Override
    public void onUpdateRequired(NoxInfo info) {
        UpdateManager.tryInstall(context, info);
    }
}
