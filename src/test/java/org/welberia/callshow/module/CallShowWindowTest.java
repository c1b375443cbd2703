package org.welberia.callshow.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welberia.callshow.model.CallShowInfo;

/** Error path: a window the window manager refuses leaves no receiver behind. */
@RunWith(RobolectricTestRunner.class)
public class CallShowWindowTest {

    private static int receivers(Application app, String action) {
        return shadowOf(app).getReceiversForIntent(new Intent(action)).size();
    }

    @Test
    public void failedWindowAddLeavesNoReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        int screenOff = receivers(app, Intent.ACTION_SCREEN_OFF);
        CallShowWindow window = new CallShowWindow(app);
        // Parameters the window manager refuses, as it refuses an overlay without the permission.
        window.layoutParams = null;
        CallShowInfo info = new CallShowInfo();
        info.displayNumber = "555-0100";
        window.show(info);
        assertFalse(window.shown);
        assertEquals(screenOff, receivers(app, Intent.ACTION_SCREEN_OFF));
        assertEquals(0, receivers(app, Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
