package org.galvalor.sdk.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.sdk.fragment.view.LockerMainView;

/**
 * The locker's overlay window: the locker view, the window manager it is added to, the layout
 * params and the extra views shown above it.
 */
public final class LockerWindowManager {

    public static LockerMainView lockerView;
    public static WindowManager windowManager;
    public static WindowManager.LayoutParams layoutParams;
    public static List<View> extraViews = new ArrayList<>();

    public static void init(Context context) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
    }

    /**
     * Hides the status and navigation bars over the view.
     */
    public static void setupView(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Hides the bars again when they come back over the locker.
     */
    public static final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && lockerView != null) {
                setupView(lockerView);
            }
        }
    }
}
