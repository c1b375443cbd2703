package com.renbezo;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.renbezo.model.AdRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    static final class Result implements AdCallback {
        AdRecord record;
        boolean skipped;

        @Override
        public void onResult(AdRecord record) {
            this.record = record;
        }

        @Override
        public void onSkipped() {
            skipped = true;
        }
    }

    /** With the router switched on in adsort.prop, a record of a package outside the enabled list is skipped and resolves to itself. */
    @Test
    public void recordOfPackageNotListedIsSkipped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "adsort.prop"))) {
            out.write("enable=1\n");
        }
        AdManager.init(app);
        assertTrue(AdManager.isEnabled());

        AdRecord record = new AdRecord();
        record.uid = "com.example.game";
        record.pid = "p-1";
        Result result = new Result();
        AdManager.requestRecord(record, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.skipped);
        assertSame(record, AdManager.resolveRecord(record));
    }
}
