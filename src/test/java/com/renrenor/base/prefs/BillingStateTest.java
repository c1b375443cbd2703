package com.renrenor.base.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.renrenor.global.utils.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The temperature texts: Celsius unless the unit setting is 2 (Fahrenheit). */
@RunWith(RobolectricTestRunner.class)
public class BillingStateTest {

    @Test
    public void temperatureTextInTheChosenUnit() {
        Application app = RuntimeEnvironment.getApplication();
        assertArrayEquals(new String[]{"71", "\u2103"}, BillingState.getTempTexts(app, 71f));
        SharedPrefsUtils.putInt(app, "sp_key_temperature_unit", 1);
        assertEquals("37\u2103", BillingState.formatTemp(app, 36.6f));

        SharedPrefsUtils.putInt(app, "sp_key_temperature_unit", 2);
        try {
            assertArrayEquals(new String[]{"160", "\u2109"}, BillingState.getTempTexts(app, 71f));
            // A drop of 1.7 degrees Celsius is a drop of about 3 degrees Fahrenheit.
            assertEquals("3\u2109", BillingState.formatTemp(app, 1.7f));
        } finally {
            // The prefs service outlives a test in this JVM: the next one gets no unit chosen.
            SharedPrefsUtils.putInt(app, "sp_key_temperature_unit", 0);
        }
    }
}
