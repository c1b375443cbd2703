package com.obvabex.accessibility.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.obvabex.accessibility.monitor.service.AccessibilityMonitorService;
import com.obvabex.accessibility.monitor.service.ForceStopController;
import com.obvabex.accessibility.monitor.service.SettingController;
import com.obvabex.accessibility.monitor.service.SysCacheCleaner;
import com.obvabex.accessibility.monitor.service.UninstallController;
import com.android.commonlib.util.BackgroundLooper;
import com.obvabex.taskmanager.processclear.ProcessRunningInfo;
import com.renrenor.tools.booster.R;
import com.titan.binder.mgr.BinderManager;
import com.renrenor.tools.booster.ui.AccessibilityGuideActivity;
import com.renrenor.tools.booster.ui.BoostFloatWindow;
import com.renrenor.tools.booster.widget.BoostAnimLayout;
import com.renrenor.tools.booster.ui.AccessibilityIntentActivity;
import com.renrenor.tools.booster.ui.NoopBoostListener;
import com.renrenor.tools.booster.ui.RunningProcessCleaner;
import com.renrenor.tools.booster.ui.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The accessibility endpoint: with its service on, a boost force-stops the app by pressing the
 * buttons of the app's Settings page; the guide shows over the accessibility settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityMonitorServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The endpoint's singletons live as long as the process: each test starts new ones.
        ReflectionHelpers.<Map<String, IBinder>>getStaticField(BinderManager.class, "sLocal").remove("AccessibilityManager");
        ReflectionHelpers.setStaticField(AccessibilityServiceLocator.class, "cachedService", null);
        ReflectionHelpers.setStaticField(ForceStopController.class, "instance", null);
        ReflectionHelpers.setStaticField(SettingController.class, "instance", null);
        ReflectionHelpers.setStaticField(UninstallController.class, "instance", null);
        ReflectionHelpers.setStaticField(SysCacheCleaner.class, "instance", null);
        ReflectionHelpers.setStaticField(BoostFloatWindow.class, "instance", null);
        AccessibilityMonitorService.enabled = false;
    }

    /** A Settings screen holding one button with the given view id. */
    private static AccessibilityNodeInfo screen(final String viewId, final AccessibilityNodeInfo button) {
        button.setViewIdResourceName(viewId);
        button.setEnabled(true);
        return new AccessibilityNodeInfo() {
            @Override
            public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String id) {
                return viewId.equals(id) ? Collections.singletonList(button) : Collections.<AccessibilityNodeInfo>emptyList();
            }
        };
    }

    private boolean overlayShown() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (view instanceof BoostAnimLayout) {
                return true;
            }
        }
        return false;
    }

    /** The texts the boost overlay shows. */
    private List<String> overlayTexts() {
        List<String> texts = new ArrayList<>();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            for (int i = 0; view instanceof BoostAnimLayout && i < ((BoostAnimLayout) view).getChildCount(); i++) {
                if (((BoostAnimLayout) view).getChildAt(i) instanceof TextView) {
                    texts.add(String.valueOf(((TextView) ((BoostAnimLayout) view).getChildAt(i)).getText()));
                }
            }
        }
        return texts;
    }

    private Intent nextStartedActivity() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void boostForceStopsThroughTheAccessibilityService() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + AccessibilityMonitorService.class.getName());
        AccessibilityMonitorService service = Robolectric.setupService(AccessibilityMonitorService.class);
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        assertEquals("BROADCAST_ACCESSIBILITY_ENABLED", shadowOf(app).getBroadcastIntents().get(0).getAction());

        RunningProcessCleaner cleaner = new RunningProcessCleaner(app, "MemoryBoostPage");
        assertTrue(cleaner.isAccessibilityEnabled());
        ProcessRunningInfo info = new ProcessRunningInfo();
        info.packageName = "com.example.game";
        List<ProcessRunningInfo> list = new ArrayList<>();
        list.add(info);
        final boolean[] finished = {false};
        cleaner.cleanProcesses(list, new NoopBoostListener() {
            @Override
            public void onScanFinished() {
                finished[0] = true;
            }
        });

        // The app's Settings page opens through the trampoline.
        Intent trampoline = nextStartedActivity();
        assertEquals(AccessibilityIntentActivity.class.getName(), trampoline.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("boost overlay over the Settings pages", overlayShown());
        Robolectric.buildActivity(AccessibilityIntentActivity.class, trampoline).setup();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.game", details.getDataString());

        // The service presses "Force stop", then OK in the dialog, then goes back.
        AccessibilityNodeInfo forceStop = AccessibilityNodeInfo.obtain();
        shadowOf(service).setRootInActiveWindow(screen("com.android.settings:id/force_stop_button", forceStop));
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        AccessibilityNodeInfo ok = AccessibilityNodeInfo.obtain();
        shadowOf(service).setRootInActiveWindow(screen("android:id/button1", ok));
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        for (int i = 0; i < 100 && !finished[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue("boost finished", finished[0]);
        assertTrue("overlay names the app: " + overlayTexts(), overlayTexts().contains(app.getString(R.string.string_boost_boosting) + "com.example.game"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse("overlay closed after the boost", overlayShown());
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(forceStop).getPerformedActions());
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        assertNull("stopped by the service, not killed in the background",
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }

    @Test
    public void cacheClearEndsAtItsExpireTime() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + AccessibilityMonitorService.class.getName());
        AccessibilityMonitorService service = Robolectric.setupService(AccessibilityMonitorService.class);
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        ContentValues clear = new ContentValues();
        clear.put("key_expire", 300L);
        long start = System.currentTimeMillis();
        assertEquals(0, AccessibilityServiceLocator.getBinderService(app).update(MonitorUris.clearSysCacheUri, clear, null, null));
        assertTrue("waited " + (System.currentTimeMillis() - start) + " ms", System.currentTimeMillis() - start < 3000);
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // The clean has ended: a Settings dialog shown after its expire time is left alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(BackgroundLooper.getBackgroundLooper()).idle();
        AccessibilityNodeInfo ok = AccessibilityNodeInfo.obtain();
        shadowOf(service).setRootInActiveWindow(screen("android:id/button1", ok));
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        assertEquals(Collections.emptyList(), shadowOf(ok).getPerformedActions());
    }

    @Test
    public void endpointRefusesBadRequestsAndKillsInTheBackgroundWhileTheServiceIsOff() throws Exception {
        AccessibilityIpc endpoint = AccessibilityServiceLocator.getBinderService(app);
        assertEquals(0, endpoint.update(MonitorUris.isEnableUri, null, null, null));
        assertEquals(-1, endpoint.update(MonitorUris.stopUri, null, null, null));
        assertEquals(-2, endpoint.update(MonitorUris.stopUri, new ContentValues(), null, null));
        assertEquals(-2, endpoint.update(MonitorUris.uninstallUri, new ContentValues(), null, null));

        ContentValues stop = new ContentValues();
        stop.put("key_package", "com.example.game");
        stop.put("key_goback", true);
        assertEquals(0, endpoint.update(MonitorUris.stopUri, stop, null, null));
        assertEquals("com.example.game",
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }

    @Test
    public void guideShowsOverAccessibilitySettingsAndClosesOnTap() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AccessibilityUtils.openAccessibilitySettings(screen);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Intent guide = shadowOf(screen).getNextStartedActivity();
        assertEquals(AccessibilityGuideActivity.class.getName(), guide.getComponent().getClassName());

        // Created only: without auto finish its hand animation repeats for as long as it shows.
        AccessibilityGuideActivity activity = Robolectric.buildActivity(AccessibilityGuideActivity.class, guide).create().get();
        assertNotNull(activity.findViewById(R.id.accessibility_guide_pointing_hand));
        assertEquals(app.getString(R.string.authorization_content),
                ((TextView) activity.findViewById(R.id.accessibility_guide_step1_text)).getText().toString());
        assertEquals(app.getString(R.string.applock_gp_reset_dialog_ok),
                ((TextView) activity.findViewById(R.id.accessibility_guide_button)).getText().toString());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.accessibility_guide_root).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trampolineStartsNoHiddenScreenOfTheApp() {
        Intent trampoline = new Intent(app, AccessibilityIntentActivity.class)
                .putExtra(Intent.EXTRA_INTENT, new Intent(app, SettingActivity.class));
        AccessibilityIntentActivity activity = Robolectric.buildActivity(AccessibilityIntentActivity.class, trampoline).setup().get();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
