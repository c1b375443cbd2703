// Stands in for the Venus activation SDK: it schedules the app's activation intent daily, records each activation locally, with no server, and gives the install its client id.
package org.venus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;

import org.interlaken.common.utils.ClientInfo;

import java.util.List;
import java.util.UUID;

public final class Activator {
    private static final long INTERVAL = AlarmManager.INTERVAL_DAY;
    private static Context appContext;

    private final Context context;
    public String clientVersionName;
    public int productId;
    public int isPad;
    public List<String[]> statDataList;

    public Activator(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        giveClientId(appContext);
    }

    /** The id the activation gives this install: made when the install has none and kept from then on. */
    private static void giveClientId(Context context) {
        if (ClientInfo.getClientId(context, null) == null) {
            ClientInfo.setClientId(context, UUID.randomUUID().toString());
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("venus_activator", Context.MODE_PRIVATE);
    }

    /**
     * True when no activation was recorded in the last day, or the clock went back.
     */
    public boolean shouldActivate() {
        long elapsed = System.currentTimeMillis() - prefs().getLong("last_activation", 0L);
        return elapsed >= INTERVAL || elapsed < 0;
    }

    public void scheduleActivation(PendingIntent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL, INTERVAL, intent);
    }

    /**
     * Records the activation with its product, version and number of stat rows; the install gets its id.
     */
    public void doActivate() {
        prefs().edit().putLong("last_activation", System.currentTimeMillis())
                .putInt("product_id", productId)
                .putString("client_version", clientVersionName)
                .putInt("is_pad", isPad)
                .putInt("stat_count", statDataList == null ? 0 : statDataList.size())
                .apply();
        giveClientId(context);
    }
}
