package com.renrenor.tools.booster.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.IBinder;

import com.cloud.mine.config.CloudProperty;
import com.renrenor.global.utils.SharedPrefsService;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.launcher.state.GlobalState;
import com.renrenor.tools.booster.StartProgram;
import com.renrenor.tools.booster.service.CoreService;
import com.titan.binder.mgr.BinderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/** The program's start: what BoosterApplication joins in its processes (J35, J36). */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    /** J35: the binder registry hands every component the same binder, and the prefs behind it are shared. */
    @Test
    public void binderRegistryAndSharedPrefsAcrossComponents() {
        Application app = RuntimeEnvironment.getApplication();
        Context service = Robolectric.setupService(CoreService.class);
        IBinder binder = BinderManager.getBinder(app, "shared_pref");
        assertTrue(binder instanceof SharedPrefsService);
        assertSame(binder, BinderManager.getBinder(service, "shared_pref"));
        assertNotNull(BinderManager.getBinder(service, "cloud_property"));

        StartProgram.startProcess(app.getPackageName() + ".monitor");
        assertTrue(GlobalState.initialized);
        // The monitor process marks the client id switch once; the main process reads it through the binder.
        assertEquals(1, SharedPrefsUtils.getInt(app, "sp_key_use_new_client_id", 0));
        SharedPrefsUtils.putBoolean(service, "sp_key_is_in_ui", true);
        assertTrue(BoosterApplication.isInUi(app));
    }

    /** J36: a property comes from the cloud copy first, then the bundled .prop file, then the default. */
    @Test
    public void cloudPropertiesReadCloudThenAssetThenDefault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1440, CloudProperty.getInt(app, "config.prop", "memory_sampling_count", 0));
        assertEquals(5, CloudProperty.getInt(app, "config.prop", "no_such_key", 5));
        assertEquals(7L, CloudProperty.getLong(app, "missing_file.prop", "memory_sampling_count", 7L));

        try (FileWriter cloud = new FileWriter(new File(app.getFilesDir(), "config.prop"))) {
            cloud.write("memory_sampling_count=60\n");
        }
        assertEquals(1440, CloudProperty.getInt(app, "config.prop", "memory_sampling_count", 0));
        CloudProperty.invalidate(app, "config.prop");
        assertEquals(60, CloudProperty.getInt(app, "config.prop", "memory_sampling_count", 0));
        assertFalse(CloudProperty.getInt(app, "config.prop", "memory_sampling_interval", -1) > 0);
    }
}
