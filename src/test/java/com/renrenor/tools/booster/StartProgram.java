package com.renrenor.tools.booster;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrenor.tools.booster.app.BoosterApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Starts the program as Android does: the Application in each of its processes, then the manifest's
 * launcher activity and the screens it hands on to; prints what the screens show and writes the last
 * to target/screen.png.
 * Run with: mvn -B test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    @Test
    public void start() throws Exception {
        Application main = RuntimeEnvironment.getApplication();
        System.out.println("process " + main.getPackageName() + ": " + main.getClass().getName() + " started");
        for (String process : new String[]{".monitor", ":taskconsumer"}) {
            startProcess(main.getPackageName() + process);
        }
        ShadowApplication.setProcessName(main.getPackageName());
        // The device's storage: 32 GB, 12 GB of them free (4 KB blocks).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8388608, 3145728, 3145728);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(main.getPackageName());
        List<ResolveInfo> found = main.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            System.out.println("no launcher activity in the manifest yet");
            return;
        }
        Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Each screen hands on to the next as a user sees it: the splash to the home screen, a first
        // run to the intro, whose Start the user taps, and back to the home screen.
        for (Intent next = null; ; activity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get()) {
            System.out.println("screen " + activity.getClass().getName() + (activity.isFinishing() ? " (hands on)" : ":"));
            View start = activity.findViewById(R.id.splash_btn_start);
            if (start != null && !activity.isFinishing()) {
                print(activity.getWindow().getDecorView(), "  ");
                System.out.println("  tap " + ((TextView) start).getText());
                start.performClick();
            }
            next = shadowOf(main).getNextStartedActivity();
            if (next == null) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The cards slide in once laid out at this size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        print(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /** A new process of the package: a new Application object, attached and created under that process name. */
    public static Application startProcess(String processName) {
        ShadowApplication.setProcessName(processName);
        Application app = new BoosterApplication();
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach", ReflectionHelpers.ClassParameter.from(Context.class, base));
        app.onCreate();
        System.out.println("process " + processName + ": " + app.getClass().getName() + " started");
        return app;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
