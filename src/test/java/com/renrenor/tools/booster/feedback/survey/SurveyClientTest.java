package com.renrenor.tools.booster.feedback.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrenor.global.utils.GlobalProperties;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.StartProgram;
import com.renrenor.tools.booster.feedback.FeedbackActivityTest;

import org.interlaken.common.utils.ClientInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import server.LocalServer;

/** The questionnaire request goes to the local server; an answer with error_code 0 is notified. */
@RunWith(RobolectricTestRunner.class)
public class SurveyClientTest {
    private Application app;
    private LocalServer server;
    private NotificationManager notifications;

    @Before
    public void pointHostAtLocalServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LocalServer.start();
        try (FileWriter prop = new FileWriter(new File(app.getFilesDir(), "global.prop"))) {
            prop.write("host.api.example=" + server.host() + "\n");
        }
        GlobalProperties.reload(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The task the monitor process schedules five minutes after start, run as its timer runs it. */
    private void runScheduledSurvey() {
        new SurveyTimerTask(app, new SurveyDialogCallback(app)).run();
    }

    @Test
    public void answerPostsNotificationOpeningItsUrl() throws Exception {
        StartProgram.startProcess(app.getPackageName() + ".monitor");
        assertFalse(SharedPrefsUtils.getBoolean(app, "show_questionnaire_before", false));
        // The start activates the install, which gives it its client id.
        FeedbackActivityTest.await(() -> !ClientInfo.getClientId(app, "").isEmpty());
        String title = Base64.encodeToString("Tell us how %s works for you".getBytes("UTF-8"), Base64.NO_WRAP);
        server.answer("/v2/fb/ginfo", "{\"error_code\":0,\"data\":{\"url\":\"http://survey.example/q/5\",\"title\":\"" + title + "\"}}");

        runScheduledSurvey();
        FeedbackActivityTest.await(() -> shadowOf(notifications).getNotification(11111) != null);

        Notification notification = shadowOf(notifications).getNotification(11111);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("http://survey.example/q/5", tap.getDataString());
        TextView summary = (TextView) notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.summary);
        assertEquals("Tell us how " + app.getString(R.string.app_name) + " works for you", summary.getText().toString());
        // The request was the encrypted JSON, and the questionnaire is not asked for again.
        assertEquals(1, server.received("/v2/fb/ginfo").size());
        assertTrue(SharedPrefsUtils.getBoolean(app, "show_questionnaire_before", false));
    }

    @Test
    public void errorAnswerPostsNothing() throws Exception {
        StartProgram.startProcess(app.getPackageName() + ".monitor");
        FeedbackActivityTest.await(() -> !ClientInfo.getClientId(app, "").isEmpty());
        server.answer("/v2/fb/ginfo", "{\"error_code\":3}");
        runScheduledSurvey();
        FeedbackActivityTest.await(() -> server.received("/v2/fb/ginfo").size() == 1);
        Thread.sleep(300);
        assertNull(shadowOf(notifications).getNotification(11111));
    }
}
