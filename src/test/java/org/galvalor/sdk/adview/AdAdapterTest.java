package org.galvalor.sdk.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenor.launcher.stats.StatsListener;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.tools.booster.StartProgram;
import com.renrenor.tools.booster.service.CoreService;

import org.galvalor.sdk.R;
import org.galvalor.sdk.activity.DismissActivity;
import org.galvalor.sdk.activity.LockerFullScreenGuideActivity;
import org.galvalor.sdk.fragment.view.LockerMainView;
import org.galvalor.sdk.utils.LockerWindowManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdAdapterTest {

    private final List<Integer> events = new ArrayList<>();
    private Application app;

    /** The locker's process starts, the user turns the locker on in its guide and grants the overlay. */
    @Before
    public void turnLockerOn() {
        app = RuntimeEnvironment.getApplication();
        StartProgram.startProcess(app.getPackageName() + ".monitor");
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
        Robolectric.buildActivity(LockerFullScreenGuideActivity.class).setup().get().findViewById(R.id.btn_open).performClick();
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Screen off: the service opens the locker, whose feed is laid out. */
    private RecyclerView screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DismissActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(DismissActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LockerMainView lockerView = LockerWindowManager.lockerView;
        lockerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lockerView.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) lockerView.getChildAt(0);
    }

    /**
     * Locker feed: the locker shown at screen off loads the locker place's ad into a big card,
     * whose click is reported; a strategy that no network fills reports the failure and leaves the
     * feed empty.
     */
    @Test
    public void lockerShowsItsPlaceAdAsBigCard() {
        Robolectric.buildService(CoreService.class).create();
        // The strategy as a cloud update stores it, naming no network.
        SharedPreferences cloud = app.getSharedPreferences("saturn_config", Context.MODE_PRIVATE);
        cloud.edit().putString("4lSyNn", "xx:none").commit();
        assertEquals(0, screenOff().getAdapter().getItemCount());
        assertTrue(events.contains(61012));
        assertFalse(events.contains(61008));
        DismissActivity.dismiss();

        cloud.edit().remove("4lSyNn").commit();
        RecyclerView feed = screenOff();
        assertEquals(1, feed.getAdapter().getItemCount());
        View big = feed.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("facebook ad locker-1", ((TextView) big.findViewById(R.id.title_big_card)).getText().toString());
        assertEquals("Plain facebook ad for M-Locker-Native", ((TextView) big.findViewById(R.id.summary_big_card)).getText().toString());
        assertTrue(events.contains(61008));

        big.findViewById(R.id.call_to_action_big_card).performClick();
        assertTrue(events.contains(61021) && events.contains(61049));
    }

    /** The big card shows the ad's 320x180 cover in its banner and its 64x64 icon beside the title. */
    @Test
    public void bigCardShowsTheCoverInTheBannerAndTheIconBesideTheTitle() {
        Robolectric.buildService(CoreService.class).create();
        // The locker a screen off opens (built here, as the locker's statics keep an earlier case's context).
        DismissActivity.dismiss();
        Robolectric.buildActivity(DismissActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LockerWindowManager.lockerView.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        View big = ((RecyclerView) LockerWindowManager.lockerView.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(320, ((ImageView) big.findViewById(R.id.banner_big_card)).getDrawable().getIntrinsicWidth());
        assertEquals(64, ((ImageView) big.findViewById(R.id.icon_big_card)).getDrawable().getIntrinsicWidth());
    }
}
