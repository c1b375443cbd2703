package com.renrenor.tools.booster.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.renrenor.tools.booster.ui.BoostMainActivity;
import com.renrenor.tools.booster.ui.OneTapTurboCleanApiActivity;
import com.selritec.cache.scanner.base.RubbishScanningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpenApiProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    private Uri api(String path) {
        return Uri.parse("content://" + app.getPackageName() + ".api.provider/" + path);
    }

    @Test
    public void pathsStartWhatTheyName() {
        assertEquals(0, resolver.delete(api("ping"), null, null));
        assertNull(shadowOf(app).getNextStartedActivity());

        resolver.delete(api("boostui"), null, null);
        Intent boostUi = shadowOf(app).getNextStartedActivity();
        assertEquals(BoostMainActivity.class.getName(), boostUi.getComponent().getClassName());
        assertEquals(Process.myUid(), boostUi.getIntExtra("caller", -1));

        resolver.delete(api("rubbish"), null, null);
        assertEquals(RubbishScanningActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Only installed packages other than this app are handed on.
        resolver.delete(api("boost"), "force_turbo", new String[]{app.getPackageName(), "com.example.absent"});
        Intent boost = shadowOf(app).getNextStartedActivity();
        assertEquals(OneTapTurboCleanApiActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals(true, boost.getBooleanExtra("force_use_turbo_boost", false));
        assertEquals(List.of(), boost.getStringArrayListExtra("pkg_array"));

        resolver.delete(api("unknown"), null, null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void otherCallersAreRefused() {
        ShadowBinder.setCallingUid(Process.myUid() + 1);
        try {
            resolver.delete(api("boostui"), null, null);
            fail("a foreign caller was let in");
        } catch (SecurityException expected) {
        } finally {
            ShadowBinder.reset();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
