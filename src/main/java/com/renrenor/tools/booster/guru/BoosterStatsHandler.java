/*
 * Bridges SDK events and stat lists into StatsManager and keeps simple integer counters in the
 * stat_pref preferences. Event ids arrive offset by 500 and are mapped to report ids, while stat
 * lists pass straight through to collection.
 */
package com.renrenor.tools.booster.guru;

import android.content.Context;

import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.state.GlobalState;

import java.util.List;

/**
 * 事件监听
 */
public class BoosterStatsHandler extends org.guru.openapi.a_2 {

    @Override
    protected final void a(Context context, int id) {
        // Ids are shifted down by 500 before mapping: 601 becomes 101 and reports 10034, and 506
        // becomes 6 and reports 805. Unlisted values such as 505 (5) or 603 (103) keep -1 and
        // report nothing.
        id = id - 500;
        int statId = -1;
        switch (id) {
            case 101:
                statId = 10034;
                break;
            case 102:
                statId = 10035;
                break;
            case 104:
                statId = 10039;
                break;
            case 105:
                statId = 10040;
                break;
            case 106:
                statId = 10041;
                break;
            case 107:
                statId = 10042;
                break;
            case 108:
                statId = 10043;
                break;
            case 109:
                statId = 10044;
                break;
            case 1:
                statId = 801;
                break;
            case 2:
                statId = 802;
                break;
            case 3:
                statId = 803;
                break;
            case 4:
                statId = 804;
                break;
            case 6:
                statId = 805;
                break;
        }
        if (statId >= 0) {
            StatsManager.report(context, statId);
        }
    }

    @Override
    protected final void a(Context context, List<String[]> stats) {
        StatsManager.collectStats(context, stats);
    }

    /**
     * Counters kept in the "stat_pref" file that StatsManager.collectStats reads back.
     */
    public static void recordEvent(int key) {
        recordPairCount(key, 1);
    }

    /**
     * Overwrites the stored value instead of adding to it, and when GlobalState.context is null
     * the write is silently dropped.
     */
    public static void recordPair(int key, int value) {
        Context context = GlobalState.context;
        if (context != null) {
            context.getSharedPreferences("stat_pref", Context.MODE_PRIVATE).edit().putInt(String.valueOf(key), value).apply();
        }
    }

    /**
     * Reads the current count (0 if absent) and writes it plus count. It is synchronized so
     * concurrent increments through this method are not lost; the lock does not cover recordPair,
     * which writes the same keys.
     */
    public static synchronized void recordPairCount(int key, int count) {
        Context context = GlobalState.context;
        if (context != null) {
            android.content.SharedPreferences prefs = context.getSharedPreferences("stat_pref", Context.MODE_PRIVATE);
            prefs.edit().putInt(String.valueOf(key), prefs.getInt(String.valueOf(key), 0) + count).apply();
        }
    }
}
