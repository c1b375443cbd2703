package com.renrenor.tools.booster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.commonlib.util.BackgroundLooper;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.tools.booster.common.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MemoryMonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void intervalMonitorSamplesMemoryEveryTwoMinutes() {
        MemoryMonitor.getInstance(app).startIntervalMonitor();
        shadowOf(BackgroundLooper.getBackgroundLooper()).idle();
        long count = SharedPrefsUtils.getLong(app, "key_mem_sampling_count", 0L);
        assertTrue(count > 0);
        shadowOf(BackgroundLooper.getBackgroundLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(count + 1, SharedPrefsUtils.getLong(app, "key_mem_sampling_count", 0L));
    }

    @Test
    public void figuresComeFromMeminfoAndBoostReportIsBroadcast() {
        float used = MemoryMonitor.MemoryService.readUsedRatio();
        assertTrue(used > 0f && used < 1f);
        assertEquals(used, MemoryMonitor.queryMemory(app, 2), 0.05f);
        MemoryMonitor.reportThreshold(app, -1f);
        MemoryMonitor.reportTime(app, SystemUtils.getAvailableMemory());
        boolean changed = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            changed |= "action_mem_changed".equals(intent.getAction());
        }
        assertTrue(changed);
    }
}
