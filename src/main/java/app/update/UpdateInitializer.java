package app.update;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miralor.NoxConfig;
import com.miralor.NoxTask;
import com.miralor.data.NoxInfo;
import com.miralor.data.NoxInfoStore;

import app.update.notification.NotificationSender;

import org.interlaken.common.utils.PackageInfoUtils;

/**
 * Starts the update part of the SDK: tracks activities and, where the config allows, offers an
 * update of this app that is already stored, by notification, at most once per expire time.
 */
public final class UpdateInitializer {

    public static void init(Application application) {
        ActivityTracker.install(application);
        final NoxConfig config = UpdateManager.getInstance().config;
        final Context context = application.getApplicationContext();
        NoxInfo stored = NoxInfoStore.load(context, context.getPackageName());
        // The start-up check is silent: a stored offer no newer than the installed app goes no further
        // (the check's no-update toast answers the manual check only).
        if (!config.shouldInit(context) || stored == null
                || stored.versionCode <= PackageInfoUtils.getVersionCode(context, context.getPackageName())) {
            return;
        }
        UpdateManager.checkUpdate(context, context.getPackageName(), new NoxTask(context, context.getPackageName()) {
            @Override
            public void onUpdateRequired(NoxInfo info) {
                if (System.currentTimeMillis() - info.shownTime < config.getExpireMillis()) {
                    return;
                }
                String url = info.isMarketEnabled() ? info.getMarketUrl()
                        : info.hasWebUrl() ? info.getWebUrl() : info.downloadUrl;
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NotificationRequest.Payload payload = new NotificationRequest.Payload();
                payload.info = info;
                payload.fromSource = "init";
                payload.contentIntent = PendingIntent.getActivity(context, 1110, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationSender.show(context, payload);
                NoxInfoStore.save(context, info);
            }
        });
    }
}
