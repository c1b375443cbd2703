/*
 * Shows a single random ad page: a loading animation first, then either an interstitial request or
 * a native ad in a card. The native ad's outcome is handled in one of two ways. An ad that arrives
 * is shown with a pop-in animation. A null ad or a close event shows a "no ad" toast and ends the
 * page. The refresh button discards the current ad and loads again, at most once per second. Most
 * exits (Home key, stop, ad click, cancel, no ad) call finish, and page, impression, click and
 * refresh events go to AdCallbackHolder.listener when one is set.
 */
package com.dalrarel.shuffle;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.shuffle.ad.AdCallbackHolder;
import com.dalrarel.shuffle.widget.RandomAdFrameLayout;
import com.dalrarel.shuffle.widget.TreasureBoxAdLoadingView;

import org.galvalor.stark.nativeads.AdSession;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdImpl;
import org.galvalor.stark.nativeads.view.MediaView;

/**
 * 随机广告：ＦＢ
 */
public class RandomFbAdsActivity extends Activity {

    private CardView cardView;
    private View progressView;

    private NativeAdImpl nativeAd;
    /**
     * Set in onDestroy; both native-ad callbacks check it so a load finishing after destruction
     * touches no views.
     */
    private boolean destroyed;

    /**
     * Start time in milliseconds of the latest loadAd; 0 means no load yet, which canLoadAd always
     * accepts.
     */
    private long lastLoadTime;
    private ImageView refreshButton;
    /**
     * Runs deferred loads; showAd clears all its pending callbacks so a delayed refresh load
     * cannot replace an ad already shown.
     */
    private Handler handler = new Handler();

    private HomeKeyWatcher homeKeyWatcher;
    private TreasureBoxAdLoadingView loadingView;
    private RandomAdFrameLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_banner_dialog);

        if (AdCallbackHolder.listener != null) {
            AdCallbackHolder.listener.onPageShown();
        }

        rootLayout = (RandomAdFrameLayout) findViewById(R.id.root_framelayout);
        cardView = (CardView) findViewById(R.id.root_view);
        progressView = findViewById(R.id.progress_loading);
        loadingView = (TreasureBoxAdLoadingView) findViewById(R.id.loading_view);
        refreshButton = (ImageView) findViewById(R.id.button_update);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshAd();
            }
        });

        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.listener = new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKeyPressed() {
                hideLoading();
                finish();
            }
        };

        lastLoadTime = 0;

        cardView.setVisibility(View.INVISIBLE);
        startLoadingAnimation();
        // Posting with zero delay queues the first load on the main thread, so it runs after
        // onCreate has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, 0);
        // Any ad click reported by the root layout closes the page.
        rootLayout.setOnAdClickListener(new RandomAdFrameLayout.OnAdClickListener() {
            @Override
            public void onAdClick() {
                finish();
            }
        }, cardView, refreshButton);
    }

    public void loadAd() {
        // Recorded before the source is chosen, so the one-second spacing counts from the request,
        // for either source.
        lastLoadTime = System.currentTimeMillis();
        // With source 1 no native ad is shown; the page keeps its loading animation until the
        // interstitial is ready, then closes.
        if (InterstitialConfig.getInstance(this).chooseCombSource() == 1) {
            final InterstitialManager manager = InterstitialManager.getInstance(this);
            manager.setReadyListener(new InterstitialManager.ReadyListener() {
                @Override
                public void onReady() {
                    hideLoading();
                    finish();
                }
            });
            manager.preRequestInterstitialAd();
        } else {
            // The result arrives in adListener, onLoaded or onClosed.
            NativeAdManager.getInstance().loadAd(this, adListener);
        }
    }

    NativeAdManager.AdLoadListener adListener = new NativeAdManager.AdLoadListener() {

        @Override
        public void onLoaded(NativeAdImpl ad) {
            if (destroyed) {
                return;
            }
            if (ad != null) {
                showAd(ad);
            } else {
                // A null ad is handled the same as no fill: toast, then finish.
                showNoAdToast();
            }
        }

        @Override
        public void onClosed() {
            if (destroyed) {
                return;
            }
            showNoAdToast();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        if (homeKeyWatcher != null) {
            // The receiver is registered only while the page is resumed, paired with startWatch in
            // onResume.
            homeKeyWatcher.stopWatch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (homeKeyWatcher != null) {
            homeKeyWatcher.startWatch();
        }

    }

    private void startLoadingAnimation() {
        progressView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The page never survives being hidden: stopping it destroys the shown ad and finishes it.
        hideLoading();
        releaseAd();
        hideLoading();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Set first so any callback still queued returns early.
        destroyed = true;
        final NativeAdManager myNativeAdManager = NativeAdManager.getInstance();
        // Detaches every listener this page may have left on the shared NativeAdManager (loader,
        // session requester, cached ad), so none call back into the destroyed page.
        if (myNativeAdManager.adLoader != null) {
            myNativeAdManager.adLoader.setListener(null);
            AdSession adSession = myNativeAdManager.adLoader.session;
            if (adSession.requester != null) {
                adSession.requester.setListener(null);
                adSession.requester.destroy();
            }
            adSession.listener = null;
        }
        if (myNativeAdManager.loadedAd != null) {
            myNativeAdManager.loadedAd.setEventListener((NativeAd.NativeAdEventListener) null);
        }
        myNativeAdManager.listener = null;

        if (AdCallbackHolder.listener != null) {
            AdCallbackHolder.listener = null;
        }

        // Stops interstitial work that loadAd may have started on the source-1 path.
        InterstitialManager.getInstance(this).stopAll();

        releaseAd();

        if (homeKeyWatcher != null) {
            homeKeyWatcher.listener = null;
        }
        hideLoading();

        lastLoadTime = 0;
    }

    private void showAd(final NativeAdImpl ad) {
        // Kept so releaseAd can destroy this ad later.
        nativeAd = ad;
        hideLoading();
        NativeAdManager myNativeAdManager = NativeAdManager.getInstance();
        // When the manager's cached ad is this one, its reference is cleared, so onDestroy's
        // clean-up of loadedAd does not act on the ad this page owns.
        if (ad != null && ad.equals(myNativeAdManager.loadedAd)) {
            myNativeAdManager.loadedAd = null;
        }
        View adView = ad.createView();
        cardView.removeAllViews();
        cardView.addView(adView);
        // The view is created and attached to the card before bindView and setView connect the ad
        // to it.
        ad.bindView(adView);
        ad.setView(adView);

        ((FrameLayout) findViewById(R.id.shuffle_cancel_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final MediaView mediaView = (MediaView) findViewById(R.id.mediaview_banner);
        mediaView.setVisibility(View.VISIBLE);

        // When the ad has no call to action, the install button gets the generic download label.
        if (TextUtils.isEmpty(ad.getBaseNativeAd().callToAction)) {
            Button downloadButton = (Button) findViewById(R.id.button_install);
            downloadButton.setText(getResources().getString(R.string.app_plus__download));
        }

        final ImageView iconImageView = (ImageView) findViewById(R.id.imageView_icon);
        // The icon stays visible only if it already has a drawable; otherwise GONE so it takes no
        // space.
        if (iconImageView != null) {
            if (iconImageView.getDrawable() != null) {
                iconImageView.setVisibility(View.VISIBLE);
            } else {
                iconImageView.setVisibility(View.GONE);
            }
        }

        // Drops any delayed loadAd queued by refreshAd so it cannot replace the ad being shown.
        handler.removeCallbacksAndMessages(null);
        cardView.setVisibility(View.VISIBLE);
        ad.setEventListener(new NativeAd.NativeAdEventListener() {
            @Override
            public void onAdImpressed(View view) {
                if (AdCallbackHolder.listener != null) {
                    AdCallbackHolder.listener.onAdImpression();
                }
            }

            @Override
            public void onAdClicked(View view) {
                if (AdCallbackHolder.listener != null) {
                    AdCallbackHolder.listener.onAdClicked(ad);
                }
                // A click reports the ad, destroys it and closes the page.
                releaseAd();

                finish();
            }
        });

        // Alpha fades in over 250 ms while scale grows from 0 over 500 ms.
        // OvershootInterpolator(1) makes the card pass full size slightly before settling.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(cardView, View.ALPHA, 0, 1).setDuration(250),
                ObjectAnimator.ofFloat(cardView, View.SCALE_X, 0, 1).setDuration(500),
                ObjectAnimator.ofFloat(cardView, View.SCALE_Y, 0, 1).setDuration(500)
        );
        set.setInterpolator(new OvershootInterpolator(1));
        set.start();
    }

    private void showNoAdToast() {
        String toastText = getResources().getString(R.string.toast_fb_no_ad);
        // A Toast with a custom inflated layout instead of Toast.makeText.
        Toast toast = new Toast(this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.toast_layout, null);
        TextView textView = (TextView) layout.findViewById(R.id.toast_text);
        textView.setText(toastText);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

        // With nothing to show, the page releases any ad, stops the animation and closes.
        releaseAd();
        hideLoading();
        finish();
    }

    final void releaseAd() {
        if (nativeAd != null) {
            // The listener is removed before destroy so no further ad events reach this page.
            nativeAd.setEventListener((NativeAd.NativeAdEventListener) null);
            nativeAd.destroy();
        }
    }

    private void hideLoading() {
        progressView.setVisibility(View.INVISIBLE);
        loadingView.stopLoading();
    }

    private void refreshAd() {
        if (AdCallbackHolder.listener != null) {
            AdCallbackHolder.listener.onRefresh();
        }
        cardView.setVisibility(View.INVISIBLE);
        releaseAd();
        startLoadingAnimation();
        // Example: a load began at 10,000 ms and refresh is pressed at 10,400. canLoadAd is false,
        // so the load is posted 1000 - 400 = 600 ms later, at 11,000.
        if (canLoadAd()) {
            loadAd();
        } else {
            // 最小间隔1S
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, 1000 - (System.currentTimeMillis() - lastLoadTime));
        }
    }

    public boolean canLoadAd() {
        long now = System.currentTimeMillis();
        // The first test accepts a clock that has moved back, as well as a lastLoadTime at or
        // after now. A lastLoadTime of 0 always passes the second test.
        return lastLoadTime >= now || now - lastLoadTime > 1000;
    }
}
