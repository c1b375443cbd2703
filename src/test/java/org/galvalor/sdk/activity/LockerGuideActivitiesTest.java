package org.galvalor.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renrenor.launcher.stats.StatsListener;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.tools.booster.StartProgram;

import org.galvalor.sdk.R;
import org.galvalor.sdk.batterylocker.config.BatteryLocker;
import org.galvalor.sdk.locker.LockerSettings;
import org.galvalor.sdk.utils.LockerWindowManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockerGuideActivitiesTest {

    private final List<Integer> events = new ArrayList<>();
    private Application app;

    @Before
    public void startLockerProcess() {
        app = RuntimeEnvironment.getApplication();
        // The locker lives in the ".monitor" process, whose start joins it to the app's stats.
        StartProgram.startProcess(app.getPackageName() + ".monitor");
        LockerSettings.getInstance(app).setEnabled(false);
        StatsManager.setListener(new StatsListener() {
            @Override
            public void fillStats(Context context, List<String[]> stats) {
            }

            @Override
            public void onCountAdd(Context context, int keyCode, int addCount) {
                events.add(keyCode);
            }

            @Override
            public void onCountIncrement(Context context, int keyCode) {
                events.add(keyCode);
            }
        });
    }

    /** The full-screen guide turns the locker on; once it is on (with the overlay granted) the guide closes at once. */
    @Test
    public void fullScreenGuideTurnsLockerOn() {
        LockerFullScreenGuideActivity guide = Robolectric.buildActivity(LockerFullScreenGuideActivity.class).setup().get();
        assertEquals(app.getString(com.renrenor.tools.booster.R.string.app_name),
                ((TextView) guide.findViewById(R.id.app_name)).getText().toString());
        guide.findViewById(R.id.btn_open).performClick();
        assertTrue(LockerSettings.getInstance(app).isEnabled());
        assertTrue(guide.isFinishing());
        assertTrue(events.contains(61100) && events.contains(61101));

        ShadowSettings.setCanDrawOverlays(true);
        events.clear();
        guide = Robolectric.buildActivity(LockerFullScreenGuideActivity.class).setup().get();
        assertTrue(guide.isFinishing());
        assertNull(guide.findViewById(R.id.btn_open));
        assertTrue(events.isEmpty());
    }

    /** The transparent guide asks in FirstGuideDialog with the first_guide extra, else in GuideDialog. */
    @Test
    public void transparentGuideDialogsTurnLockerOn() {
        Intent first = new Intent(app, TransparentGuideActivity.class).putExtra("first_guide", "first_guide");
        TransparentGuideActivity guide = Robolectric.buildActivity(TransparentGuideActivity.class, first).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.open_locker).performClick();
        assertTrue(LockerSettings.getInstance(app).isEnabled());
        assertTrue(guide.isFinishing());
        assertTrue(events.contains(61052) && events.contains(61059));

        LockerSettings.getInstance(app).setEnabled(false);
        guide = Robolectric.buildActivity(TransparentGuideActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(LockerSettings.getInstance(app).isEnabled());
        assertTrue(guide.isFinishing());
        assertTrue(events.contains(61056));
    }

    /** The permission hint shows the default top hint with the app's name and closes on a tap; the camera guide opens the market. */
    @Test
    public void permissionHintAndCameraGuide() {
        DropPermissionGuideActivity hint = Robolectric.buildActivity(DropPermissionGuideActivity.class).setup().get();
        TextView top = (TextView) hint.findViewById(R.id.layout_top_guide);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(app.getString(R.string.dropzone_permission_top_guide_def_hint,
                app.getString(com.renrenor.tools.booster.R.string.app_name)), top.getText().toString());
        assertEquals(View.GONE, hint.findViewById(R.id.layout_bottom_guide).getVisibility());
        hint.findViewById(R.id.root_view).performClick();
        assertTrue(hint.isFinishing());

        CameraGuideActivity camera = Robolectric.buildActivity(CameraGuideActivity.class).setup().get();
        camera.findViewById(R.id.camera_button).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.xpro.camera.lite&referrer=id%3D860016", market.getDataString());
        assertTrue(camera.isFinishing());
        assertTrue(events.contains(61092) && events.contains(61093));
    }

    /** Screen off with the locker on: without the overlay permission nothing opens; with it DismissActivity adds the locker view, and dismiss removes it. */
    @Test
    public void screenOffShowsLockerOverlayAndDismissRemovesIt() {
        BatteryLocker.onScreenOff(true);
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(true);
        BatteryLocker.onScreenOff(true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DismissActivity.class.getName(), started.getComponent().getClassName());
        DismissActivity host = Robolectric.buildActivity(DismissActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View locker = LockerWindowManager.lockerView;
        assertTrue(windowManager.getViews().contains(locker));
        assertTrue(DismissActivity.visible);

        DismissActivity.dismiss();
        assertFalse(windowManager.getViews().contains(locker));
        assertNull(LockerWindowManager.lockerView);
        assertTrue(host.isFinishing());
    }
}
