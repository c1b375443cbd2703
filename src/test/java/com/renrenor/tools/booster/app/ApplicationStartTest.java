package com.renrenor.tools.booster.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.IBinder;

import com.cloud.mine.config.CloudProperty;
import com.renrenor.global.utils.SharedPrefsService;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.launcher.state.GlobalState;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.StartProgram;
import com.renrenor.tools.booster.feedback.FeedbackActivityTest;
import com.renrenor.tools.booster.service.CoreService;
import com.renrenor.tools.booster.ui.splash.IntroActivity;
import com.titan.binder.mgr.BinderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;

import server.LocalServer;

/** The program's start: what BoosterApplication joins in its processes. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    /** The binder registry hands every component the same binder, and the prefs behind it are shared. */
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

    /** A property comes from the cloud copy first, then the bundled .prop file, then the default. */
    @Test
    public void cloudPropertiesReadCloudThenAssetThenDefault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(CloudProperty.getBinder(app), "context", app);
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

    /** The monitor's start fetches the cloud files the local server serves; the running intro's privacy link opens the served page. */
    @Test
    public void cloudFileServedReachesRunningReaders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.start();
        try (FileWriter prop = new FileWriter(new File(app.getFilesDir(), "global.prop"))) {
            prop.write("host.cloud.service.example=" + server.host() + "\n");
        }
        server.answer("/v1/cloud/files", "booster_profile.prop\n");
        server.answer("/v1/cloud/booster_profile.prop", "privacy_policy_url=https://privacy.example/policy\n");
        // The cloud property service is a process-wide singleton: point it at this run's files.
        ReflectionHelpers.setField(CloudProperty.getBinder(app), "context", app);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.splash_btn_link2).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        StartProgram.startProcess(app.getPackageName() + ".monitor");
        FeedbackActivityTest.await(() -> CloudProperty.getString(app, "booster_profile.prop", "privacy_policy_url", null) != null);
        intro.findViewById(R.id.splash_btn_link2).performClick();
        assertEquals("https://privacy.example/policy", shadowOf(app).getNextStartedActivity().getDataString());
        server.stop();
    }
}
