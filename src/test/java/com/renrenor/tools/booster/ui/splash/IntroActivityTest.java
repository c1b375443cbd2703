package com.renrenor.tools.booster.ui.splash;

import android.app.Application;
import android.widget.TextView;

import com.renrenor.tools.booster.R;

import com.cloud.mine.config.CloudProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    /** The intro shows its features; the link opens the privacy policy page and leaves the intro to do. */
    @Test
    public void introShowsFeaturesAndLinkOpensPrivacyPolicy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "booster_profile.prop"))) {
            out.write("privacy_policy_url=https://privacy.example/policy\n");
        }
        // The cloud property service is a process-wide singleton: point it at this run's files.
        ReflectionHelpers.setField(CloudProperty.getBinder(app), "context", app);
        CloudProperty.invalidate(app, "booster_profile.prop");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(app.getString(R.string.string_splash_func_booster),
                ((TextView) intro.findViewById(R.id.splash_item2_func_booster_layout)).getText().toString());
        assertEquals(app.getString(R.string.string_splash_start),
                ((TextView) intro.findViewById(R.id.splash_btn_start)).getText().toString());

        intro.findViewById(R.id.splash_btn_link2).performClick();
        assertEquals("https://privacy.example/policy", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(IntroActivity.isSplashShown(app));
        assertFalse(intro.isFinishing());
        assertTrue(intro.findViewById(R.id.splash_btn_start).isClickable());
    }
}
