package org.galvalor.splash.sdk.stark;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.galvalor.stark.interstitial.comb.InterstitialAd;
import org.galvalor.stark.nativeads.NativeAd;

/**
 * Loads the splash ad for SplashStarkActivity. Requests come as messages: 5 a native ad, 10 an
 * interstitial, 6 the client leaving. Replies go to the request's replyTo: 2 with the native ad
 * in obj, 11 with the interstitial, 7 and 12 when none can be had. The ads travel in obj, so the
 * service runs in the app's process.
 */
public class SplashService extends Service {

    private StarkSplashManager nativeManager;
    private SplashInterstitialManager interstitialManager;
    private Messenger client;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    client = msg.replyTo;
                    requestNative();
                    break;
                case 10:
                    client = msg.replyTo;
                    requestInterstitial();
                    break;
                case 6:
                    client = null;
                    break;
                default:
                    break;
            }
        }
    };

    private final Messenger messenger = new Messenger(handler);

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private void requestNative() {
        if (nativeManager == null) {
            nativeManager = new StarkSplashManager(this);
        }
        NativeAd ad = nativeManager.getAvailableAd();
        if (ad != null) {
            reply(2, ad);
            return;
        }
        if (!nativeManager.isAdEnabled() || !nativeManager.canShowSplash()) {
            reply(7, null);
            return;
        }
        nativeManager.listener = new StarkSplashManager.OnAdReadyListener() {
            @Override
            public void onAdReady() {
                NativeAd loaded = nativeManager.getAvailableAd();
                reply(loaded != null ? 2 : 7, loaded);
            }
        };
        nativeManager.showSplash();
    }

    private void requestInterstitial() {
        if (interstitialManager == null) {
            interstitialManager = new SplashInterstitialManager(this);
        }
        InterstitialAd ad = interstitialManager.getAvailableAd();
        if (ad != null) {
            reply(11, ad);
            return;
        }
        if (!interstitialManager.isAdEnabled() || !interstitialManager.shouldRefresh()) {
            reply(12, null);
            return;
        }
        interstitialManager.listener = new SplashInterstitialManager.AdLoadListener() {
            @Override
            public void onAdLoaded() {
                InterstitialAd loaded = interstitialManager.getAvailableAd();
                reply(loaded != null ? 11 : 12, loaded);
            }
        };
        interstitialManager.loadAd();
    }

    private void reply(int what, Object ad) {
        if (client == null) {
            return;
        }
        try {
            client.send(Message.obtain(null, what, ad));
        } catch (Exception ignored) {
        }
    }
}
