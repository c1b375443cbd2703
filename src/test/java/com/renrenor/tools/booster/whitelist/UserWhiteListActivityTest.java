package com.renrenor.tools.booster.whitelist;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningApps.class)
public class UserWhiteListActivityTest {

    @Test
    public void addsAndRemovesAppsThatBoostSkips() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RunningApps.reset(app);
        RunningApps.run(app, "com.example.chat", "Chat", 1001, IMPORTANCE_CACHED, 100 * 1024);
        RunningApps.run(app, "com.example.notes", "Notes", 1002, IMPORTANCE_CACHED, 30 * 1024);
        WhiteAppsManager.addWhiteApp(app, "com.example.notes");
        BoostMainActivity boost = Robolectric.buildActivity(BoostMainActivity.class).setup().get();
        assertTrue(RunningApps.waitForText(boost, "Chat").contains("Chat"));

        boost.findViewById(R.id.boost_main_layout_up_btn_whitelist).performClick();
        Intent open = shadowOf(boost).getNextStartedActivityForResult().intent;
        Activity whitelist = Robolectric.buildActivity(UserWhiteListActivity.class, open).setup().get();
        ListView list = findList(whitelist.getWindow().getDecorView());
        click(list, "Chat");
        click(list, "Notes");

        assertEquals(List.of("com.example.chat"), WhiteAppsManager.queryWhiteApps(app));
        Intent result = shadowOf(whitelist).getResultIntent();
        assertEquals(List.of("com.example.chat"), result.getStringArrayListExtra("AddedList"));

        shadowOf(boost).receiveResult(open, Activity.RESULT_OK, result);
        RunningApps.waitFor(() -> !RunningApps.texts(boost).contains("Chat"));
        assertFalse(RunningApps.texts(boost).contains("Chat"));
    }

    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((android.view.ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static void click(ListView list, String label) {
        for (int i = 0; i < list.getCount(); i++) {
            if (label.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(label + " not listed");
    }
}
