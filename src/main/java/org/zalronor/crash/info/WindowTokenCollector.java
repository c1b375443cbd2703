/*
 * Remembers which activity owned each window token and names it when a BadTokenException crash
 * occurs. The constructor registers for lifecycle callbacks, and onActivityDestroyed stores the
 * token's string form with the activity's simple name. collect cuts the token text out of the
 * exception message and writes the matching name under "windowActivity". Only activities destroyed
 * after construction are known, and a lookup miss writes null.
 */
package org.zalronor.crash.info;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.zalronor.crash.Collector;
import org.zalronor.crash.CrashReport;

/**
 * 记录最近的Activity，并在出现以{@code android.view.WindowManager$BadTokenException}为原因崩溃的时候，记录最新的Activity名称
 */
public final class WindowTokenCollector extends Collector implements Application.ActivityLifecycleCallbacks {

    /**
     * The third constructor argument turns on access order, so each get moves an entry to the end.
     * removeEldestEntry drops the least recently used entry once there are more than 50.
     */
    private Map<String, String> activityNames = new LinkedHashMap<String, String>(71, 0.7f, true) {
        // 记录最近的50个Activity
        @Override
        protected final boolean removeEldestEntry(Map.Entry eldest) {
            return size() > 50;
        }
    };

    public WindowTokenCollector(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public final void collect(CrashReport report, Throwable throwable) {
        if (throwable.getClass().getSimpleName().contains("BadTokenException")) {
            // android/view/WindowManager$BadTokenException:
            // Unable to add window -- token android.os.BinderProxy@283b1430 is not valid;
            // is your activity running?
            String message = throwable.getMessage();
            // Adding 6 skips "token ", so "...token android.os.BinderProxy@abc is not valid..."
            // yields "android.os.BinderProxy@abc", the same form as the toString keys stored on
            // destroy.
            int start = message.indexOf("token ") + 6;
            int end = message.indexOf(" is not valid");
            if (start >= 0 && end >= 0 && end >= start) {
                String token = message.substring(start, end);
                // The lookup also refreshes this entry's position in the access-ordered map.
                String activityName = activityNames.get(token);
                Log.e("collector.token", "BadTokenException at #" + activityName);
                report.getWriter().put("windowActivity", activityName);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            Window window = activity.getWindow();
            // The key is token.toString() so it matches the text in the exception message; a
            // missing window or token throws and is ignored, leaving that activity unrecorded.
            String token = window.getAttributes().token.toString();
            String activityName = activity.getClass().getSimpleName();
            activityNames.put(token, activityName);
        } catch (Throwable ignored) {
            // do nothing
        }
    }
}
