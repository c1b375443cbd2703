/*
 * Starts CoreService with an explicit intent, printing and swallowing any exception that
 * startService throws, so callers never see a failure.
 */
package com.renrenor.tools.booster.app;

import android.content.Context;
import android.content.Intent;

import com.renrenor.tools.booster.service.CoreService;

public final class CoreServiceStarter {

    public static final Class<?> SERVICE_CLASS = CoreService.class;

    public static void startCoreService(Context context) {
        Intent intent = new Intent(context, SERVICE_CLASS);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
