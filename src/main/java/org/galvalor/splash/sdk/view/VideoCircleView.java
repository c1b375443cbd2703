package org.galvalor.splash.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.galvalor.splash.sdk.c.AdData;
import org.galvalor.splash.sdk.c.ConfigEntry;
import org.galvalor.splash.sdk.f.SplashWindowController;
import org.galvalor.splash.sdk.shared.SplashCallbackHolder;

/**
 * Splash of type 2: the rule's image over the whole window, tracked as an offer while shown; it
 * ends the splash after the entry's delay (1 to 5 seconds, else 3).
 */
public class VideoCircleView extends FrameLayout {
    public Handler handler = new Handler();
    private final SplashWindowController adTracker;

    public VideoCircleView(Context context, ConfigEntry adInfo) {
        super(context);
        adTracker = new SplashWindowController(context, adInfo);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        AdData adData = adInfo.getRule();
        if (adData != null && adData.getImageUrl() != null) {
            Glide.with(context).load(adData.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        }
        adTracker.start();
        int seconds = adInfo.getDelay() > 0 && adInfo.getDelay() <= 5 ? adInfo.getDelay() : 3;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SplashCallbackHolder.listener != null) {
                    SplashCallbackHolder.listener.onSplashFinish();
                }
            }
        }, seconds * 1000L);
    }

    public final void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        adTracker.stop();
    }
}
