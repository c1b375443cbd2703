/*
 * Ad loader for the recommend placement that fills in the hooks of BaseAdLoader. canLoad() gates
 * on a keyed flag, createLoader() builds the request for a fixed source name, and beforeLoad()
 * stores the current time under a preferences key. The single instance is created from the
 * application context.
 */
package org.lormetor.notify.clean.ads;

import android.content.Context;

import org.lormetor.notify.clean.utils.PrefsHelper;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.lormetor.notify.clean.config.NotifyCleanSettings;

public class CleanRecommendAdLoader extends BaseAdLoader {

    private static CleanRecommendAdLoader instance;

    private CleanRecommendAdLoader(Context context) {
        super(context);
    }

    public static CleanRecommendAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (CleanRecommendAdLoader.class) {
                // The application context is stored rather than the caller's context.
                instance = new CleanRecommendAdLoader(context.getApplicationContext());
            }
        }
        return instance;
    }

    @Override
    public final void load() {
        super.load();
    }

    @Override
    protected final boolean canLoad() {
        NotifyCleanSettings configStore = NotifyCleanSettings.getInstance(context);
        int def = configStore.getInt("notify.clean.make.flow.recommend_enable", 0);
        // Enabled only when the stored value is exactly 1; the default of 0 keeps loading off.
        return configStore.configStore.getInt(configStore.appContext, "LH8wY3c", def) == 1;
    }

    @Override
    protected final NativeAdLoader createLoader() {
        return AdRequestFactory.createRequest(context, "M-NotiCleanFull-FamilyRecom-0026").build();
    }

    @Override
    protected final void beforeLoad() {
        long currentTime = System.currentTimeMillis();
        // Stores wall-clock milliseconds under this preferences key.
        PrefsHelper.putLong(context, "sp_key_notify_recommend_ad_time", currentTime);
    }
}
