package com.renrenor.tools.booster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cloud.mine.config.CloudProperty;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.tools.booster.R;
import com.selritec.cache.scanner.base.RubbishScanningActivity;
import com.titan.binder.mgr.BinderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private Notification screenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).getNotification(1002);
    }

    @Test
    public void screenOnPostsJunkReminderOnceWithinCoolDown() {
        Robolectric.buildService(CoreService.class).create();

        Notification reminder = screenOn();
        assertNotNull(reminder);
        assertEquals(app.getString(R.string.junk_notification_title), shadowOf(reminder).getContentTitle().toString());
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(RubbishScanningActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(4, open.getIntExtra("extra_from", -1));

        notifications.cancelAll();
        assertNull(screenOn());

        // Once the cool-down (about 25 h by default) is over, the next screen-on reminds again.
        SharedPrefsUtils.putLong(app, "sp_key_last_junk_clean", System.currentTimeMillis() - 90000000L);
        assertNotNull(screenOn());
    }

    @Test
    public void screenOffStartsFileIndexAfterFiveMinutes() {
        Robolectric.buildService(CoreService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertNull(nextFileOperation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent index = nextFileOperation();
        assertNotNull(index);
        assertEquals("action_create_file_index", index.getAction());
    }

    private Intent nextFileOperation() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (FileOperationService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void startsInnerServiceWhenCloudPromotesPriority() throws Exception {
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "config.prop"))) {
            out.write("boost_promote_priority=1\n");
        }
        // A fresh process: the config binder reads this run's files, not those of an earlier test's application.
        ReflectionHelpers.setStaticField(CloudProperty.class, "sBinder", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(BinderManager.class, "sLocal")).clear();
        CloudProperty.invalidate(app, "config.prop");
        Robolectric.buildService(CoreService.class).create();
        // The first start of a version waits 20 s on the service's work thread.
        Intent inner = null;
        for (int i = 0; i < 200 && inner == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (InnerService.class.getName().equals(next.getComponent().getClassName())) {
                    inner = next;
                }
            }
        }
        assertNotNull(inner);
    }
}
