package org.welberia.callshow.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.welberia.callshow.R;

import java.time.Duration;
import java.util.List;

/** A call on the telephony shadow loads the after-call ad; when it ends the window shows the caller's card and the ad. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallListenerTest {

    /** The device's contacts: one person, found by number. */
    public static final class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())
                    && "5550100".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"7", "Alice Example", 0L});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static ShadowWindowManagerImpl windows(Application app) {
        return (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int receivers(Application app, String action) {
        return shadowOf(app).getReceiversForIntent(new Intent(action)).size();
    }

    /** Lets the contact lookup run in the background, then the state apply on the main thread. */
    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void endedCallShowsCallerCardAndAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        // The call starts: the after-call ad of call_show.prop's strategy loads from the network stand-in.
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "555-0100");
        settle();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "555-0100");
        assertTrue(windows(app).getViews().isEmpty());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "555-0100");
        shadowOf(Looper.getMainLooper()).idle();

        List<View> views = windows(app).getViews();
        assertEquals(1, views.size());
        View window = views.get(0);
        assertEquals("Alice Example", text(window, R.id.call_show_phonenum));
        assertEquals("00:00", text(window, R.id.call_show_summary));
        assertEquals(Integer.valueOf(2), window.findViewById(R.id.call_show_right_action).getTag());
        assertEquals(View.VISIBLE, window.findViewById(R.id.view_zan).getVisibility());
        // The ad card replaces the placeholder half a second later; a click on the ad closes the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, window.findViewById(R.id.call_show_ad_content).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.view_zan).getVisibility());
        assertEquals("facebook ad callshow-1", text(window, R.id.call_show_ad_title));
        window.findViewById(R.id.call_show_ad_button).performClick();
        assertTrue(windows(app).getViews().isEmpty());

        // A missed call shows the window again; call back dials the number and closes it with its receivers.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "555-0100");
        settle();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "555-0100");
        shadowOf(Looper.getMainLooper()).idle();
        window = windows(app).getViews().get(0);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "com.example.dialer.Dial";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100")), dialer);
        window.findViewById(R.id.call_show_callback).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
        assertTrue(windows(app).getViews().isEmpty());
        assertEquals(0, receivers(app, Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
