package org.galvalor.sdk.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.renrenor.launcher.stats.StatsListener;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.tools.booster.StartProgram;

import org.galvalor.stark.nativeads.NativeAd;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {

    /** J33 locker ads: a place's strategy loads the ad, hands it on and reports the load; a strategy without fill reports the failure. */
    @Test
    public void lockerPlaceLoadsThroughItsStrategy() {
        Application app = RuntimeEnvironment.getApplication();
        StartProgram.startProcess(app.getPackageName() + ".monitor");
        final List<Integer> events = new ArrayList<>();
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
        // The locker place's strategy as a cloud update stores it.
        app.getSharedPreferences("saturn_config", Context.MODE_PRIVATE).edit().putString("4lSyNn", "ab:locker-1").commit();
        final NativeAd[] loaded = new NativeAd[1];
        AdLoadCallback callback = new AdLoadCallback() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                loaded[0] = nativeAd;
            }
        };
        NativeAdManager manager = NativeAdManager.getInstance(app);
        manager.loadAd("M-Locker-Test", 1, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(loaded[0], manager.ad);
        assertEquals("admob ad locker-1", loaded[0].getBaseNativeAd().title);
        assertTrue(events.contains(61008));

        app.getSharedPreferences("saturn_config", Context.MODE_PRIVATE).edit().putString("4lSyNn", "xx:none").commit();
        loaded[0] = null;
        AtheneAdManager.getInstance(app).loadAd("M-Locker-Athene-Test", 1, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(loaded[0]);
        assertTrue(events.contains(61012));
    }
}
