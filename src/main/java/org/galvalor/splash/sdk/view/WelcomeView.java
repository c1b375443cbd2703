/*
 * Holding screen showing the app's icon and name. NativeSplashView adds it during its welcome
 * delay and removes it itself. start instead ends the splash through the given listener after 2
 * seconds, and onDestroy cancels that and drops the listener.
 */
package org.galvalor.splash.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.galvalor.splash.sdk.R;
import org.galvalor.splash.sdk.shared.SplashCallbackHolder;
import org.galvalor.splash.sdk.f.WakeDispatcher;
import org.galvalor.splash.sdk.g.AppInfo;
import org.galvalor.splash.sdk.g.IconLoader;

public class WelcomeView extends FrameLayout {
    public SplashCallbackHolder.SplashListener splashListener;
    public Handler handler;
    private TextView appNameView;
    private ImageView appIconView;
    private Context context;

    public WelcomeView(Context context) {
        this(context, null);
    }

    public WelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Handler() uses the constructing thread's looper. It carries only the delayed finish
        // posted by start.
        handler = new Handler();
        this.context = context;
        WakeDispatcher.dispatch(context, 1);
        inflate(this.context, R.layout.splash_view_welcome, this);
        appIconView = (ImageView) findViewById(R.id.open_app_icon);
        appNameView = (TextView) findViewById(R.id.open_app_name);

        String appName = AppInfo.getAppLabel(this.context);
        Drawable drawable = IconLoader.getAppIcon(this.context, this.context.getPackageName());
        appIconView.setImageDrawable(drawable);
        appNameView.setText(appName);
    }

    /**
     * Keeps the listener and ends the splash through it after 2 seconds.
     */
    public final void start(SplashCallbackHolder.SplashListener listener) {
        splashListener = listener;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // splashListener is null after onDestroy, so no finish is reported then.
                if (splashListener != null) {
                    splashListener.onSplashFinish();
                }
            }
        }, 2000L);
    }

    public final void onDestroy() {
        // Removing all callbacks cancels a pending finish. Clearing the listener releases the
        // reference.
        handler.removeCallbacksAndMessages(null);
        splashListener = null;
    }
}
