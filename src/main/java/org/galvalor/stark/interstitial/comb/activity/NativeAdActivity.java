/*
 * Shows a cached native ad in its own screen. onCreate takes the ad from StrategyCache by the
 * "unitId" extra and finishes at once if no native ad is available. It then fills the views, tints
 * the install button from the icon's colors and binds the ad through a ViewBinder. When the ad's
 * sessionId names the ad's platform, the clickable views can be narrowed by styleId. An impression
 * drops the cache entry and reports onShown, and a click reports onClicked and closes the screen.
 * onDestroy clears the ad's views and reports onClosed.
 */
package org.galvalor.stark.interstitial.comb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.galvalor.stark.interstitial.comb.InterstitialAd;
import org.galvalor.stark.interstitial.comb.R;
import org.galvalor.stark.interstitial.comb.cache.StrategyCache;
import org.galvalor.stark.interstitial.comb.event.CombDispatcher;
import org.galvalor.stark.nativeads.AdPlatform;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.view.MediaView;

public class NativeAdActivity extends Activity {
    private FrameLayout rootView;
    private TextView titleView;
    private TextView summaryView;
    private ImageView iconView;
    private MediaView mediaView;
    private Button closeButton;
    private Button installButton;
    private InterstitialAd interstitialAd;
    private InterstitialAd.Listener adListener;
    /**
     * Replaced by the intent extra; a missing extra yields null, which is then used as the cache
     * key.
     */
    private String unitId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitial_custom_native_ad_activity);

        titleView = findViewById(R.id.textview_title);
        summaryView = findViewById(R.id.textview_summary);
        iconView = findViewById(R.id.imageView_icon);
        mediaView = findViewById(R.id.imageView_mediaview_banner);
        closeButton = findViewById(R.id.button_close);
        installButton = findViewById(R.id.button_install);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rootView = findViewById(R.id.native_root_view);
        // Paired with notifyFailed in onDestroy, which also runs after the early finish below.
        CombDispatcher.getInstance().notifyLoaded(this);

        Intent intent = getIntent();
        if (intent != null) {
            unitId = intent.getStringExtra("unitId");
        }
        interstitialAd = StrategyCache.getInstance().take(unitId);

        // After this finish, onDestroy skips clearing and onClosed, because nativeAd is null or
        // interstitialAd is null.
        if (interstitialAd == null || interstitialAd.nativeAd == null || rootView == null) {
            finish();
            return;
        }
        adListener = interstitialAd.listener;

        final NativeAd nativeAd = interstitialAd.nativeAd;
        BaseNativeAd sdkAd = nativeAd.getBaseNativeAd();
        titleView.setText(sdkAd.title);
        summaryView.setText(sdkAd.body);
        // The cover image goes into the view with the icon id, which the binder below also
        // registers as coverId.
        ImageLoader.loadAdImage(sdkAd.coverImage, iconView);
        installButton.setText(sdkAd.callToAction);
        // Generate drawable for Install button.
        if (sdkAd.icon.getDrawable() != null) {
            BitmapDrawable iconDrawable = (BitmapDrawable) sdkAd.icon.getDrawable();
            View actionContainer = installButton;
            if (iconDrawable != null) {
                try {
                    // At density 2 this gives a 48 px corner radius and a 266 x 96 px drawable.
                    float density = actionContainer.getContext().getResources().getDisplayMetrics().density;
                    float round = 24 * density;
                    float width = 133 * density;
                    float height = 24 * density * 2;
                    Bitmap bitmap = iconDrawable.getBitmap();

                    Palette palette = null;
                    if (bitmap != null && !bitmap.isRecycled()) {
                        palette = Palette.generate(bitmap);
                    }
                    Palette.Swatch vibrantSwatch = null;
                    if (palette != null) {
                        List<Palette.Swatch> swatches = Collections.unmodifiableList(palette.getSwatches());
                        if (swatches.size() > 0) {
                            // Chooses the swatch with the largest population, not a vibrant
                            // target. Because the comparison is strict, the first swatch wins a
                            // tie.
                            int maxPopulation = 0;
                            for (Palette.Swatch swatch : swatches) {
                                if (swatch.getPopulation() > maxPopulation) {
                                    maxPopulation = swatch.getPopulation();
                                    vibrantSwatch = swatch;
                                }
                            }
                        }
                    }
                    int vibrantSwatchRgb = vibrantSwatch.getRgb();
                    // Create normal drawable
                    GradientDrawable normalGradientDrawable = new GradientDrawable();
                    normalGradientDrawable.setColor(vibrantSwatchRgb);
                    normalGradientDrawable.setCornerRadius(round);
                    normalGradientDrawable.setSize((int) width, (int) height);

                    // The pressed-state color comes from the LIGHT_MUTED target swatch.
                    int cta2NormalRgb = palette.getSwatchForTarget(Target.LIGHT_MUTED).getRgb();

                    // Create press drawable
                    GradientDrawable pressDrawable = new GradientDrawable();
                    pressDrawable.setColor(cta2NormalRgb);
                    pressDrawable.setCornerRadius(round);
                    pressDrawable.setSize((int) width, (int) height);

                    // Create StateListDrawable
                    StateListDrawable drawable = new StateListDrawable();
                    // Unpressed shows the population-based color and pressed shows the light muted
                    // one.
                    drawable.addState(
                            new int[]{-android.R.attr.state_pressed},
                            normalGradientDrawable);
                    drawable.addState(
                            new int[]{android.R.attr.state_pressed},
                            pressDrawable);

                    if (actionContainer instanceof Button) {
                        ((Button) actionContainer).setTextColor(vibrantSwatch.getTitleTextColor());
                        actionContainer.setBackgroundDrawable(drawable);
                    }
                } catch (Exception ignore) {
                }
            }
        }

        int styleId = interstitialAd.styleId;
        // Set up view binder
        ViewBinder.ViewBinderBuilder viewBinderBuilder = new ViewBinder.ViewBinderBuilder(rootView);
        viewBinderBuilder.mediaViewId = R.id.imageView_mediaview_banner;
        viewBinderBuilder.coverId = R.id.imageView_icon;
        viewBinderBuilder.callToActionId = R.id.button_install;
        viewBinderBuilder.textId = R.id.textview_summary;
        viewBinderBuilder.titleId = R.id.textview_title;
        viewBinderBuilder.adChoicesId = R.id.ad_choice;
        ViewBinder viewBinder = viewBinderBuilder.build();

        // sessionId is searched for a platform code followed by a comma. With "ab,an," an AdMob ad
        // finds "ab," and sets clickOpt. With "ab,an" a Facebook ad does not, because "an" has no
        // trailing comma. The three union platforms all map to "un", and any other platform keeps
        // the code "unknow".
        String session_id = interstitialAd.sessionId;
        if (TextUtils.isEmpty(session_id) || interstitialAd.nativeAd == null) {
            nativeAd.prepare(viewBinder);
        } else {
            AdPlatform adPlatform = interstitialAd.nativeAd.getAdPlatform();
            boolean clickOpt = false;
            if (!TextUtils.isEmpty(session_id) && adPlatform != null && adPlatform != AdPlatform.UNKNOWN) {
                String undefined = "unknow";
                switch (adPlatform) {
                    case ADMOB_NATIVE:
                        undefined = "ab";
                        break;
                    case FACEBOOK_NATIVE:
                        undefined = "an";
                        break;
                    case MY_TARGET_NATIVE:
                        undefined = "ta";
                        break;
                    case APP_LOVIN_NATIVE:
                        undefined = "al";
                        break;
                    case UNION_OFFER:
                        undefined = "un";
                    case UNION_RECOMMEND_NATIVE:
                        undefined = "un";
                    case FAMILY_APP_UNION:
                        undefined = "un";
                    default:
                        break;
                }
                if (session_id.contains(undefined + ",")) {
                    clickOpt = true;
                }
            }
            if (clickOpt) {
                // Each style limits clicks to a subset of views. Any other styleId registers the
                // whole bound layout through the default prepare.
                switch (styleId) {
                    case 1: // Media only
                        List<View> clickableViews1 = new ArrayList<>();
                        clickableViews1.add(mediaView);
                        nativeAd.prepare(viewBinder, clickableViews1);
                        break;
                    case 2: // Without install
                        List<View> clickableViews2 = new ArrayList<>();
                        clickableViews2.add(summaryView);
                        clickableViews2.add(iconView);
                        clickableViews2.add(titleView);
                        nativeAd.prepare(viewBinder, clickableViews2);
                        break;
                    case 3: // Only install
                        List<View> clickableViews3 = new ArrayList<>();
                        clickableViews3.add(installButton);
                        nativeAd.prepare(viewBinder, clickableViews3);
                        break;
                    case 4: // With install
                        List<View> clickableViews4 = new ArrayList<>();
                        clickableViews4.add(installButton);
                        clickableViews4.add(summaryView);
                        clickableViews4.add(titleView);
                        clickableViews4.add(iconView);
                        nativeAd.prepare(viewBinder, clickableViews4);
                        break;
                    default:
                        nativeAd.prepare(viewBinder);
                }
            } else {
                nativeAd.prepare(viewBinder);
            }
        }

        nativeAd.setEventListener(new NativeAd.NativeAdEventListener() {
            @Override
            public void onAdImpressed(View view) {
                // The entry is removed only if the cache still holds this same ad, so a newer ad
                // stored under the key is kept.
                StrategyCache.getInstance().removeIfSame(unitId, interstitialAd);
                if (adListener != null) {
                    adListener.onShown();
                }
            }

            @Override
            public void onAdClicked(View view) {
                if (adListener != null) {
                    adListener.onClicked();
                }
                // Finishing leads to onDestroy, which reports onClosed after onClicked.
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen closes the ad instead of keeping it for a return.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called on every destroy, including after a normal show and close.
        CombDispatcher.getInstance().notifyFailed(this);
        if (interstitialAd != null && interstitialAd.nativeAd != null) {
            interstitialAd.nativeAd.clear(rootView);
            if (adListener != null) {
                adListener.onClosed();
            }
        }
    }
}
