package com.m.cputemp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.renrenor.global.utils.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The temperature levels: 4 normal, 2 hot from the high pivot, 1 over-heated from the overheat pivot, 0 no reading. */
@RunWith(RobolectricTestRunner.class)
public class TempLevelHelperTest {

    @Test
    public void levelsTurnAtThePivots() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, TempLevelHelper.getTempLevel(app, 0f));
        assertEquals(4, TempLevelHelper.getTempLevel(app, 47.9f));
        assertEquals(2, TempLevelHelper.getTempLevel(app, 48f));
        assertEquals(2, TempLevelHelper.getTempLevel(app, 55.9f));
        assertEquals(1, TempLevelHelper.getTempLevel(app, 56f));

        SharedPrefsUtils.putInt(app, "sp_key_cpu_temp_high_pivot", 40);
        SharedPrefsUtils.putInt(app, "sp_key_cpu_temp_overheat_pivot", 45);
        try {
            assertEquals(4, TempLevelHelper.getTempLevel(app, 39f));
            assertEquals(2, TempLevelHelper.getTempLevel(app, 42f));
            assertEquals(1, TempLevelHelper.getTempLevel(app, 45f));
        } finally {
            // The prefs service outlives a test in this JVM: the next one gets the defaults back.
            SharedPrefsUtils.putInt(app, "sp_key_cpu_temp_high_pivot", 48);
            SharedPrefsUtils.putInt(app, "sp_key_cpu_temp_overheat_pivot", 56);
        }
    }
}
