package com.selritec.residual.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cloud.mine.config.CloudProperty;
import com.renrenor.junk.JunkItem;
import com.selritec.cache.R;
import com.selritec.cache.hash.CacheKeyHasher;
import com.selritec.cache.scanner.base.RubbishCleanProgressActivity;
import com.selritec.cache.scanner.base.RubbishScanningActivity;
import com.selritec.cache.scanner.base.RubbishScanningActivityTest;
import com.selritec.cloud.CleanCloudServer;
import com.selritec.residual.result.CloudResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteQueryTest {

    public static void settings(Application app, String text) throws Exception {
        // The cloud settings file sits in the files dir of the context the settings service was made with.
        Context settings = ReflectionHelpers.getField(CloudProperty.getBinder(app), "context");
        settings.getFilesDir().mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(settings.getFilesDir(), "rubbish_module.prop"))) {
            out.write(text.getBytes("UTF-8"));
        }
        CloudProperty.invalidate(app, "rubbish_module.prop");
    }

    @Test
    public void residualQueryGoesToTheConfiguredHostAndReadsItsAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CleanCloudServer cloud = new CleanCloudServer();
        settings(app, "cclean.host.cnt=1\ncclean.host0=" + cloud.host() + "\ncclean.respathapi=v1/residual/query\n");

        cloud.answer("v1/residual/query", "{\"error_code\":0,\"p\":\"en\",\"o\":[{\"a\":9,\"b\":\"cloudgame\",\"c\":2,\"d\":1,"
                + "\"e\":101,\"h\":\"12\",\"j\":[{\"p\":\"en\",\"r\":\"Cloud Game\"}]},{\"w\":1}]}");
        Map<String, CloudResult> answer = RemoteQuery.query(Arrays.asList("CloudGame", "Music"), "en",
                Collections.singletonMap("pkg", app.getPackageName()));
        JSONObject sent = new JSONObject(cloud.requests("v1/residual/query").get(0));
        assertEquals("en", sent.getString("p"));
        assertEquals("CloudGame", sent.getJSONArray("o").getString(0));
        assertEquals(app.getPackageName(), sent.getString("pkg"));
        CloudResult game = answer.get("CloudGame");
        assertEquals(2, game.resCode);
        assertEquals(101, game.contentType);
        assertEquals("Cloud Game", game.localizedNames.get("en").label);
        assertEquals(7, answer.get("Music").resCode);

        // A rejected query gives an empty answer; without a host nothing is sent.
        cloud.answer("v1/residual/query", "{\"error_code\":3}");
        assertTrue(RemoteQuery.query(Arrays.asList("CloudGame"), "en", null).isEmpty());
        cloud.stop();
        settings(app, "cclean.respathapi=v1/residual/query\n");
        assertNull(RemoteQuery.query(Arrays.asList("CloudGame"), "en", null));
    }

    @Test
    public void scanListsAndCleansALeftoverTheCloudAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File save = new File(Environment.getExternalStorageDirectory(), "CloudGame/save.dat");
        RubbishScanningActivityTest.write(save, 7000);
        CleanCloudServer cloud = new CleanCloudServer();
        settings(app, "cclean.host.cnt=1\ncclean.host0=" + cloud.host() + "\ncclean.respathapi=v1/residual/query\n");
        // No installed app owns the folder and the bundled rules lack it; the cloud keys its rule by the hashed name.
        cloud.answer("v1/residual/query", "{\"error_code\":0,\"p\":\"en\",\"o\":[{\"a\":9,\"b\":\"" + CacheKeyHasher.hash("CloudGame")
                + "\",\"c\":2,\"d\":1,\"e\":101,\"j\":[{\"p\":\"en\",\"r\":\"Cloud Game\"}]}]}");

        RubbishScanningActivity.start(app);
        final Activity activity = Robolectric.buildActivity(RubbishScanningActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RubbishScanningActivityTest.idleUntil(() -> (Boolean) ReflectionHelpers.getField(activity, "scanFinished"));
        cloud.stop();
        assertEquals("CloudGame", new JSONObject(cloud.requests("v1/residual/query").get(0)).getJSONArray("o").getString(0));
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.list)).getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                JunkItem item = (JunkItem) adapter.getChild(g, c);
                rows.add(item.getDisplayName(app) + " " + item.size + " " + item.checkState);
            }
        }
        assertTrue(rows.toString(), rows.contains("Cloud Game 7000 102"));

        activity.findViewById(R.id.clean_btn).performClick();
        final Intent[] progress = new Intent[1];
        RubbishScanningActivityTest.idleUntil(() -> (progress[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Activity cleaning = Robolectric.buildActivity(RubbishCleanProgressActivity.class, progress[0]).setup().get();
        RubbishScanningActivityTest.idleUntil(cleaning, () -> shadowOf(app).getNextStartedActivity() != null);
        assertFalse(save.exists());
    }
}
