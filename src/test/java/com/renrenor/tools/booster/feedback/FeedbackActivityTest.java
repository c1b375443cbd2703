package com.renrenor.tools.booster.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrenor.global.utils.GlobalProperties;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.StartProgram;

import org.interlaken.common.utils.CipherKeys;
import org.interlaken.common.utils.ClientInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.LocalServer;

/** Feedback written with images, sent to the local server, replies read and notified. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private Application app;
    private LocalServer server;

    @Before
    public void pointHostsAtLocalServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LocalServer.start();
        try (FileWriter prop = new FileWriter(new File(app.getFilesDir(), "global.prop"))) {
            prop.write("feedback.host=" + server.host() + "\nfeedback.path.dw=/fb/pull\nfeedback.path.up=/fb/push\n"
                    + "feedback.host.img.push=" + server.host() + "\nfeedback.host.img.push1=" + server.host()
                    + "\nfeedback.host.img.push2=" + server.host() + "\nfeedback.img.up=/fb/image\n");
        }
        GlobalProperties.reload(app);
        // The monitor process's start activates the install, which gives it its client id.
        StartProgram.startProcess(app.getPackageName() + ".monitor");
        ShadowApplication.setProcessName(app.getPackageName());
        await(() -> !ClientInfo.getClientId(app, "").isEmpty());
        server.answer("/fb/pull", "{\"error_code\":0,\"data\":[]}");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The text of the app's own toast view. */
    public static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private ActivityController<FeedbackActivity> open(Intent intent) {
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
    }

    private void pickImage(final FeedbackActivity activity, String name) throws Exception {
        final File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final ViewGroup images = (ViewGroup) activity.findViewById(R.id.fb_img_layout);
        final int before = images.getChildCount();
        activity.findViewById(R.id.fb_img_add).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        await(() -> images.getChildCount() == before + 1);
    }

    @Test
    public void sendsImagesAndContentThenNotifiesAndShowsReply() throws Exception {
        server.answer("/fb/image", "{\"error_code\":0,\"image_id\":\"img-7\"}");
        server.answer("/fb/push", "{\"error_code\":0,\"fb_id\":42}");
        FeedbackActivity.start(app);
        final FeedbackActivity activity = open(shadowOf(app).getNextStartedActivity()).get();
        // The screen's labels: the contact header and its hints, the add-image button and its tip.
        assertEquals("Contact information (optional)", ((TextView) activity.findViewById(R.id.fb_contact_title)).getText().toString());
        assertEquals("Your e-mail", ((EditText) activity.findViewById(R.id.fb_email)).getHint().toString());
        assertEquals("Other contact (phone, social account)", ((EditText) activity.findViewById(R.id.fb_other_contact)).getHint().toString());
        assertEquals("Add", ((TextView) activity.findViewById(R.id.fb_img_add)).getText().toString());
        assertEquals(app.getString(R.string.string_feedback_add_img_tips), ((TextView) activity.findViewById(R.id.fb_img_add_tips)).getText().toString());

        // Three images, the first removed again: the two left are uploaded.
        pickImage(activity, "a.png");
        pickImage(activity, "b.png");
        pickImage(activity, "c.png");
        ViewGroup images = (ViewGroup) activity.findViewById(R.id.fb_img_layout);
        assertEquals(View.GONE, activity.findViewById(R.id.fb_img_add).getVisibility());
        images.getChildAt(1).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof FullScreenImageDialog);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        ((ViewGroup) images.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(3, images.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fb_img_add).getVisibility());

        ((EditText) activity.findViewById(R.id.fb_email)).setText("user@example.org");
        ((EditText) activity.findViewById(R.id.fb_content)).setText("The boost button does nothing");
        activity.findViewById(R.id.fb_send).performClick();
        await(activity::isFinishing);

        assertEquals(app.getString(R.string.fb_send_ok), latestToast());
        assertEquals(2, server.received("/fb/image").size());
        assertTrue(server.received("/fb/image").get(0).contentType.startsWith("multipart/form-data"));
        assertEquals(1, server.received("/fb/push").size());
        byte[] params = Base64.decode(URLDecoder.decode(server.received("/fb/push").get(0).text(), "UTF-8"), 0);
        byte[] key = CipherKeys.getKey();
        for (int i = 0; i < params.length; i++) {
            params[i] ^= key[i % key.length];
        }
        String pushed = new String(params, "UTF-8");
        assertTrue(pushed, pushed.contains("&email=user@example.org&") && pushed.contains("&image_link=img-7,img-7"));

        // The server replies; the reply check posts the notification, whose tap shows the conversation.
        server.answer("/fb/pull", "{\"error_code\":0,\"data\":[{\"type\":0,\"content\":\"The boost button does nothing\"},"
                + "{\"type\":1,\"content\":\"Fixed in the next version\"}]}");
        FeedbackActivity.checkReply(app);
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).getNotification(39204) != null);
        Notification notification = shadowOf(nm).getNotification(39204);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(1, tap.getIntExtra(Intent.EXTRA_REFERRER, 0));

        final FeedbackActivity history = open(tap).get();
        final ListView list = (ListView) history.findViewById(R.id.fb_list);
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2);
        View reply = list.getAdapter().getView(1, null, list);
        assertEquals("Fixed in the next version", ((TextView) reply.findViewById(R.id.fb_msg_item)).getText().toString());
        assertEquals(3, server.received("/fb/pull").size());
    }

    @Test
    public void emptyContentIsRefusedAndDraftIsKept() throws Exception {
        ActivityController<FeedbackActivity> controller = open(new Intent(app, FeedbackActivity.class));
        FeedbackActivity activity = controller.get();
        activity.findViewById(R.id.fb_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.fb_content_hint), latestToast());
        assertTrue(server.received("/fb/push").isEmpty());

        ((EditText) activity.findViewById(R.id.fb_content)).setText("half written");
        controller.pause().stop().destroy();
        Thread.sleep(200);
        final FeedbackActivity again = open(new Intent(app, FeedbackActivity.class)).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("half written", ((EditText) again.findViewById(R.id.fb_content)).getText().toString());

        // A reply check within three hours of the last one asks the server nothing.
        FeedbackActivity.checkReply(app);
        await(() -> server.received("/fb/pull").size() == 3);
        FeedbackActivity.checkReply(app);
        Thread.sleep(300);
        assertEquals(3, server.received("/fb/pull").size());
    }
}
