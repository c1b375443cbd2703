/*
 * Shows a guide screen with a remotely configured image and two buttons. One opens a store listing
 * carrying a referrer channel; the other closes the guide. Each path reports a numbered event. The
 * close button and back both notify LockerHelper that the guide was dismissed; the store button
 * does not. The image URL and the referrer channel both come from RemoteConfig, so what the screen
 * shows depends on the loaded config.
 */
package org.galvalor.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Locale;

import org.galvalor.sdk.R;
import org.galvalor.sdk.strategy.RemoteConfig;
import org.galvalor.sdk.report.EventReporter;
import org.galvalor.sdk.utils.LockerHelper;
import org.galvalor.sdk.utils.PreferenceHelper;

public class CameraGuideActivity extends Activity implements View.OnClickListener {

    private ImageView guideImage;
    private FrameLayout closeButton;
    private TextView actionButton;

    private Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_guide_layout);
        appContext = getApplicationContext();
        EventReporter.report(appContext.getApplicationContext(), 92);

        // This flag is written as true on every opening of the screen, before any button is
        // pressed.
        PreferenceHelper.putBoolean(appContext, "locker.camera.show.dot", true);

        guideImage = (ImageView) findViewById(R.id.camera_guide_image);
        closeButton = (FrameLayout) findViewById(R.id.camera_close);
        actionButton = (TextView) findViewById(R.id.camera_button);

        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        String imgUrl = RemoteConfig.getInstance(appContext).getCameraImageUrl();
        if (appContext != null) {
            try {
                // Any exception from Glide is swallowed, leaving the image view empty instead of
                // failing onCreate. SOURCE caches the downloaded original rather than the resized
                // result.
                Glide.with(appContext).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(guideImage);
            } catch (Exception ignore) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LockerHelper.onCameraGuideClosed(appContext);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.camera_button) {
            RemoteConfig config = RemoteConfig.getInstance(appContext);
            String channelKey = config.getString("locker.camera.load.channel","860016");
            // The channel is resolved in two stages. The value under locker.camera.load.channel
            // (default 860016) becomes the default for a second lookup of CGJ5qrl on the raw
            // provider, so CGJ5qrl wins whenever the provider returns it.
            String channel = config.configProvider.getString(config.context,"CGJ5qrl",channelKey);
            if (TextUtils.isEmpty(channel)) {
                // An empty result from either stage falls back to the built-in channel.
                channel =  "860016";
            }
            // The referrer is URL-encoded as id=<channel>; for example, channel 860016 produces a
            // URL ending in &referrer=id%3D860016.
            String str = String.format(Locale.US, "market://details?id=%s", "com.xpro.camera.lite")
                    + "&referrer=id%3D"
                    + channel;
            Uri uri = Uri.parse(str);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // NEW_TASK is needed because the intent is started from the application context, not
            // from this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
            EventReporter.report(appContext.getApplicationContext(), 93);
            finish();
        } else if (id == R.id.camera_close) {
            LockerHelper.onCameraGuideClosed(appContext);
            EventReporter.report(appContext.getApplicationContext(), 94);
            finish();
        }
    }
}
