package com.renrenor.tools.booster.guru;

import android.content.Context;

import org.galvalor.sdk.strategy.AcsConfig;
import org.galvalor.sdk.strategy.AtheneConfig;
import org.galvalor.sdk.strategy.ChargingLockerConfig;

/**
 * Reloads the locker module config read from an updated cloud file. The cl__cg.prop,
 * cl__locker_param.prop and locker_coexist.prop settings are read each time they are used, so
 * nothing is kept for them to reload.
 */
final class LockerConfigReloader implements Runnable {
    private final Context context;
    private final String filename;

    LockerConfigReloader(Context context, String filename) {
        this.context = context;
        this.filename = filename;
    }

    @Override
    public final void run() {
        if (filename.contains("cl__charginglocker_ads.prop")) {
            ChargingLockerConfig.reinit(context);
        } else if (filename.contains("cl__acs.prop")) {
            AcsConfig.reinit(context);
        } else if (filename.contains("cl__athene.prop")) {
            AtheneConfig.reinit(context);
        }
    }
}
