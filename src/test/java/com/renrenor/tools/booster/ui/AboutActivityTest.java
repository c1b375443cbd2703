package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.renrenor.launcher.snsshare.QRCodeActivity;
import com.renrenor.launcher.snsshare.SnsShareDialogActivity;
import com.renrenor.tools.booster.R;

import com.cloud.mine.config.CloudProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** Settings open About, which shows the version and opens the privacy policy page from the cloud file. */
    @Test
    public void aboutShowsVersionAndOpensPrivacyPolicy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "booster_profile.prop"))) {
            out.write("privacy_policy_url=https://privacy.example/policy\n");
        }
        // The cloud property service is a process-wide singleton: point it at this run's files.
        ReflectionHelpers.setField(CloudProperty.getBinder(app), "context", app);
        CloudProperty.invalidate(app, "booster_profile.prop");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickText((ViewGroup) settings.findViewById(android.R.id.content), app.getString(R.string.string_setting_list_item_about_title));
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 2.0.5.1002", ((TextView) activity.findViewById(R.id.setting_about_app_version)).getText().toString());
        activity.findViewById(R.id.about_privacy_policy_text).performClick();
        assertEquals("https://privacy.example/policy", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** The share dialog lists the installed share apps and the QR cell; a pick shares, the QR cell opens the QR screen, whose back closes it. */
    @Test
    public void shareDialogSharesAndShowsQRCode() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (String pkg : new String[]{"com.twitter.android", "com.google.android.gm", "com.example.other"}) {
            ComponentName share = new ComponentName(pkg, pkg + ".ShareActivity");
            pm.addActivityIfNotPresent(share);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType("text/plain");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new AssertionError(e);
            }
            pm.addIntentFilterForActivity(share, filter);
        }
        // About's share button (shown in debug builds) sends this intent.
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.setting_about_btn_share).performClick();
        Intent shareIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(SnsShareDialogActivity.class.getName(), shareIntent.getComponent().getClassName());

        Activity dialog = Robolectric.buildActivity(SnsShareDialogActivity.class, shareIntent).setup().get();
        GridView grid = (GridView) dialog.findViewById(com.blade.clean.R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("com.google.android.gm.ShareActivity", ((TextView) first.findViewById(com.blade.clean.R.id.app_label)).getText().toString());
        assertEquals(app.getString(com.ui.lib.R.string.sns_share_scan_us),
                ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(com.blade.clean.R.id.app_label)).getText().toString());

        grid.performItemClick(first, 0, 0);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.google.android.gm", sent.getPackage());
        assertEquals(app.getString(R.string.share_text), sent.getStringExtra(Intent.EXTRA_TEXT));

        Activity dialog2 = Robolectric.buildActivity(SnsShareDialogActivity.class, shareIntent).setup().get();
        GridView grid2 = (GridView) dialog2.findViewById(com.blade.clean.R.id.gridView);
        grid2.performItemClick(null, 2, 2);
        Intent qr = shadowOf(app).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), qr.getComponent().getClassName());
        Activity qrScreen = Robolectric.buildActivity(QRCodeActivity.class, qr).setup().get();
        qrScreen.findViewById(com.blade.clean.R.id.back).performClick();
        assertTrue(qrScreen.isFinishing());
    }

    private static void clickText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                child.performClick();
                return;
            }
            if (child instanceof ViewGroup) {
                clickText((ViewGroup) child, text);
            }
        }
    }
}
