package com.renrenor.tools.booster.whitelist;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.obvabex.taskmanager.CloudConfigHelper;
import com.obvabex.taskmanager.WhiteAppsManager;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.ui.BoostMainActivity;
import com.renrenor.tools.booster.ui.RunningApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningApps.class)
public class UserWhiteListActivityTest {

    @Test
    public void addsAndRemovesAppsThatBoostSkips() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RunningApps.reset(app);
        RunningApps.run(app, "com.example.chat", "Chat", 1001, IMPORTANCE_CACHED, 100 * 1024);
        RunningApps.run(app, "com.example.music", "Music", 1002, IMPORTANCE_CACHED, 50 * 1024);
        RunningApps.run(app, "com.example.notes", "Notes", 1003, IMPORTANCE_CACHED, 30 * 1024);
        WhiteAppsManager.addWhiteApp(app, "com.example.notes");
        // The accessibility guide is switched off, so Boost stops the apps at once.
        CloudConfigHelper.setCloudString(app, "accessibility_guide_enable", "0");
        BoostMainActivity boost = Robolectric.buildActivity(BoostMainActivity.class).setup().get();
        assertTrue(RunningApps.waitForText(boost, "Chat").contains("Chat"));

        boost.findViewById(R.id.boost_main_layout_up_btn_whitelist).performClick();
        Intent open = shadowOf(boost).getNextStartedActivityForResult().intent;
        Activity whitelist = Robolectric.buildActivity(UserWhiteListActivity.class, open).setup().get();
        List<String> texts = RunningApps.texts(whitelist);
        assertTrue(texts.contains(app.getString(R.string.string_setting_list_item_process_white_list)));
        assertTrue(texts.contains("1 apps selected"));
        ListView list = whitelist.findViewById(android.R.id.list);
        assertEquals(List.of("Notes"), labels(list));

        // The add button offers the other apps; the one picked joins the list, ticked.
        whitelist.findViewById(R.id.white_list_add_btn).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ListView offered = add.findViewById(android.R.id.list);
        assertEquals(List.of("Chat", "Music"), labels(offered));
        offered.performItemClick(null, 0, 0);
        assertFalse(add.isShowing());
        assertEquals(List.of("Notes", "Chat"), labels(list));
        assertTrue(RunningApps.texts(whitelist).contains("2 apps selected"));
        // Tapping a ticked app takes it off.
        list.performItemClick(null, 0, 0);
        assertFalse(list.isItemChecked(0));
        assertTrue(RunningApps.texts(whitelist).contains("1 apps selected"));

        assertEquals(List.of("com.example.chat"), WhiteAppsManager.queryWhiteApps(app));
        Intent result = shadowOf(whitelist).getResultIntent();
        assertEquals(List.of("com.example.chat"), result.getStringArrayListExtra("AddedList"));

        // Back on the boost screen the app just ignored is gone from the list and the selection,
        // and Boost leaves it running.
        shadowOf(boost).receiveResult(open, Activity.RESULT_OK, result);
        String selected = app.getString(R.string.string_boost_main_selected) + "50.0MB";
        RunningApps.waitFor(() -> RunningApps.texts(boost).contains(selected));
        assertFalse(RunningApps.texts(boost).contains("Chat"));
        boost.findViewById(R.id.boost_main_image_boost_start).performClick();
        RunningApps.waitFor(() -> boost.isFinishing());
        assertEquals(List.of("com.example.music"), RunningApps.stopped);
    }

    private static List<String> labels(ListView list) {
        List<String> labels = new java.util.ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            labels.add(String.valueOf(list.getItemAtPosition(i)));
        }
        return labels;
    }
}
