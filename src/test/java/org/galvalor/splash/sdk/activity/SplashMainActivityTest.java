package org.galvalor.splash.sdk.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrenor.tools.booster.StartProgram;
import com.renrenor.tools.booster.ui.HomeActivity;

import org.galvalor.splash.sdk.R;
import org.galvalor.splash.sdk.e.SplashWindowConfig;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashMainActivityTest {

    @After
    public void forgetSplashWindowFile() {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "splash_window.prop").delete();
        SplashWindowConfig.reset(RuntimeEnvironment.getApplication());
    }

    /** With the splash window on, the welcome view shows for 2 s, then home; within the interval it is skipped. */
    @Test
    public void welcomeShowsThenHomeAndIntervalSkipsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "splash_window.prop"))) {
            out.write("sp.enable=1\nsw.show.interval.time.min=30\n");
        }
        SplashWindowConfig.reset(app);
        StartProgram.startProcess(app.getPackageName() + ".monitor");

        Activity splash = Robolectric.buildActivity(SplashMainActivity.class).setup().get();
        FrameLayout parent = (FrameLayout) splash.findViewById(R.id.parent);
        assertEquals(1, parent.getChildCount());
        assertEquals(app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString(),
                ((TextView) parent.findViewById(R.id.open_app_name)).getText().toString());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Activity again = Robolectric.buildActivity(SplashMainActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertNull(again.findViewById(R.id.parent));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    /** Stored splash data that cannot be parsed: the welcome view shows for 2 s, then home. */
    @Test
    public void unreadableSplashDataShowsWelcomeThenHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "splash_window.prop"))) {
            out.write("sp.enable=1\n");
        }
        SplashWindowConfig.reset(app);
        try (FileOutputStream out = app.openFileOutput("sw_flat_data", Context.MODE_PRIVATE)) {
            out.write(new byte[]{1, 2});
        }
        StartProgram.startProcess(app.getPackageName() + ".monitor");

        Activity splash = Robolectric.buildActivity(SplashMainActivity.class).setup().get();
        assertEquals(1, ((FrameLayout) splash.findViewById(R.id.parent)).getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
