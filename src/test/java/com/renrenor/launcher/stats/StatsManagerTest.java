package com.renrenor.launcher.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renrenor.launcher.stats.event.EventTracker;

import org.alex.analytics.biz.event.module.ModuleReporter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Stats and event tracking as the Application joins them. */
@RunWith(RobolectricTestRunner.class)
public class StatsManagerTest {

    /** Counters go through the reporter the Application sets into stat_pref; events reach the analytics module. */
    @Test
    public void countersAndTrackedEvents() {
        Application app = RuntimeEnvironment.getApplication();
        StatsManager.report(app, 10005);
        StatsManager.report(app, 10005, 2);
        List<String[]> stats = new ArrayList<>();
        StatsManager.collectStats(app, stats);
        boolean counted = false;
        for (String[] row : stats) {
            counted |= row[0].equals("10005") && row[1].equals("3");
        }
        assertTrue(counted);

        EventTracker.logClickSource("home", "boost", "card");
        List<ModuleReporter.Record> records = ModuleReporter.getRecords();
        ModuleReporter.Record last = records.get(records.size() - 1);
        assertEquals("booster", last.module);
        assertEquals("home", last.extras.getString("from_source"));
    }
}
