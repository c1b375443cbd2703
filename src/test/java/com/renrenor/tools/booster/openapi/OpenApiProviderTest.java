package com.renrenor.tools.booster.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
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

import java.io.File;
import java.io.FileWriter;
import java.security.MessageDigest;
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
    public void listedAppIsLetInOthersAreRefused() throws Exception {
        // The partner app, installed with its signing certificate, and the callers list naming it
        // for the boost screen (capability 4), as the cloud's api_auth.prop gives it.
        Signature certificate = new Signature("30820122300d06092a");
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.partner";
        partner.signatures = new Signature[]{certificate};
        partner.applicationInfo = new ApplicationInfo();
        partner.applicationInfo.packageName = partner.packageName;
        shadowOf(app.getPackageManager()).installPackage(partner);
        shadowOf(app.getPackageManager()).setPackagesForUid(10077, partner.packageName);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(certificate.toByteArray())) {
            md5.append(String.format("%02x", b));
        }
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "api_auth.prop"))) {
            out.write("pkg0=" + partner.packageName + "\nsig0=00ff#" + md5 + "\ncapability0=4\n");
        }

        ShadowBinder.setCallingUid(10077);
        try {
            resolver.delete(api("boostui"), null, null);
            Intent boostUi = shadowOf(app).getNextStartedActivity();
            assertEquals(BoostMainActivity.class.getName(), boostUi.getComponent().getClassName());
            assertEquals(10077, boostUi.getIntExtra("caller", -1));
            // Not the junk clean, which its capability lacks; and no other app.
            assertRefused("rubbish");
            ShadowBinder.setCallingUid(10078);
            assertRefused("boostui");
        } finally {
            ShadowBinder.reset();
        }
    }

    private void assertRefused(String path) {
        try {
            resolver.delete(api(path), null, null);
            fail("a caller was let in to " + path);
        } catch (SecurityException expected) {
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
