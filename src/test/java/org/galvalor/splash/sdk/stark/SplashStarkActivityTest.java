package org.galvalor.splash.sdk.stark;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renrenor.tools.booster.StartProgram;
import com.renrenor.tools.booster.ui.HomeActivity;

import org.galvalor.splash.sdk.R;
import org.galvalor.splash.sdk.activity.SplashMainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashStarkActivityTest {

    @After
    public void forgetSplashFile() {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "splash.prop").delete();
        ReflectionHelpers.setStaticField(StarkConfig.class, "instance", null);
    }

    /** With the ad splash on, the launcher's splash forwards to it; it binds SplashService for an ad and ends at home. */
    @Test
    public void adSplashAsksServiceAndEndsAtHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "splash.prop"))) {
            out.write("enable=1\nad.enable=1\n");
        }
        ReflectionHelpers.setStaticField(StarkConfig.class, "instance", null);
        StartProgram.startProcess(app.getPackageName() + ".monitor");
        // Android binds the in-process service for the activity.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SplashService.class),
                Robolectric.buildService(SplashService.class).create().get().onBind(null));

        Activity splash = Robolectric.buildActivity(SplashMainActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent stark = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashStarkActivity.class.getName(), stark.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(SplashStarkActivity.class, stark).setup().get();
        assertEquals(app.getString(com.renrenor.tools.booster.R.string.app_name),
                ((TextView) activity.findViewById(R.id.open_app_name)).getText().toString());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // No ad fills here, so the splash closes when the ad wait (5 s) is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
