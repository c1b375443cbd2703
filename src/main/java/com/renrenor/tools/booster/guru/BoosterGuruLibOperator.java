/*
 * Extends the SDK operator's startup hook with two background jobs and supplies the upgrade and
 * address endpoints. Startup runs the base logic first, then checks activation on the shared
 * executor, then may schedule a one-shot survey timer. The endpoint getters read configuration on
 * every call, so property reloads take effect on the next call.
 */
package com.renrenor.tools.booster.guru;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renrenor.global.utils.GlobalProperties;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.tools.booster.feedback.survey.SurveyDialogCallback;
import com.renrenor.tools.booster.feedback.survey.SurveyTimerTask;
import com.renrenor.tools.booster.service.CoreService;

import java.util.Timer;

import org.guru.openapi.AbstractGuruLibOperator;
import org.interlaken.common.thread.ExecutorHolder;
import org.venus.Activator;

public class BoosterGuruLibOperator extends AbstractGuruLibOperator {

    public BoosterGuruLibOperator(Context context, org.guru.openapi.c_2 fileListener, org.guru.a.b.a.b_2.a_2 upgradeBuilder) {
        super(context, fileListener, upgradeBuilder);
    }

    @Override
    protected final void a() {
        super.a();
        // The activation check and scheduling run on the shared executor, off the caller's thread,
        // and the service PendingIntent uses request code 512 with the action shown.
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                if (new Activator(b).shouldActivate()) {
                    Activator.init(b);
                    Intent baseIntent = new Intent(b, CoreService.class);
                    baseIntent.setAction("com.guardian.security.pro.SND_ACTIVE");
                    PendingIntent pendingIntent = PendingIntent.getService(b, 512, baseIntent, 268435456);
                    Activator activator = new Activator(b);
                    activator.scheduleActivation(pendingIntent);
                }
            }
        });
        Context ctx = b.getApplicationContext();
        // The survey is scheduled only while this preference is still false, and nothing here sets
        // it, so every startup before it flips schedules a new task that fires once after 5 * 60 *
        // 1000 = 300000 ms.
        final boolean done = SharedPrefsUtils.getBoolean(ctx, "show_questionnaire_before", false);
        if (done == false) {
            final SurveyDialogCallback callback = new SurveyDialogCallback(ctx);
            final SurveyTimerTask timerTask = new SurveyTimerTask(ctx, callback);
            long delay = 5 * 60 * 1000L;
            Timer timer = new Timer();
            timer.schedule(timerTask, delay);
        }
    }


    @Override
    public final String b() {
        GlobalProperties utils = GlobalProperties.getInstance(b);
        // The host key alternates by clock parity: at 1001 ms, 1001 % 2 + 1 = 2 selects
        // upgrade.url.host2, and at 1000 ms it selects host1.
        return "http://" + utils.getString("upgrade.url.host" + (System.currentTimeMillis() % 2 + 1)) + utils.getString("upgrade.url.path");
    }

    @Override
    public final String c() {
        return com.cloud.mine.config.CloudProperty.getString(b, "common_prop.prop", "booster.address", "");
    }
}
