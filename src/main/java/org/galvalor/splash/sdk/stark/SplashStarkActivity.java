/*
 * Shows a splash screen with the app icon and, when ads are enabled, a native or interstitial ad
 * obtained from SplashService over a Messenger. onCreate picks one of two layouts and binds the
 * service. It also schedules a closing timeout, message 4. Once connected, the activity asks for
 * an interstitial (message 10) or a native ad (message 5). Replies come back through
 * replyMessenger to uiHandler, which works as a small state machine keyed by msg.what: it delays
 * display until the minimum splash time has passed, cross-fades the ad in, starts a countdown and
 * closes the screen. onDestroy stops timers, animation and the blur thread, then notifies and
 * unbinds the service. Every call to finish invokes the shared dismiss callback.
 */
package org.galvalor.splash.sdk.stark;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.galvalor.splash.sdk.R;
import org.galvalor.splash.sdk.shared.DismissCallback;
import org.galvalor.splash.sdk.shared.SharedState;
import org.galvalor.splash.sdk.g.AdmobChecker;
import org.galvalor.splash.sdk.g.BitmapBlur;
import org.galvalor.splash.sdk.g.BitmapScaler;
import org.galvalor.splash.sdk.g.DisplayUtil;
import org.galvalor.splash.sdk.g.PackageInfoUtil;
import org.galvalor.splash.sdk.view.SplashCircleSeekBar;
import org.galvalor.stark.interstitial.comb.InterstitialAd;
import org.galvalor.stark.nativeads.AdPlatform;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

public class SplashStarkActivity extends Activity {
  /**
   * Created with the no-argument constructor on the main thread, so it runs on the main looper;
   * replyMessenger wraps it, which makes service replies run here and lets them touch views
   * directly.
   */
  public Handler uiHandler = new Handler() {
    @Override
    public final void handleMessage(Message msg) {
      switch (msg.what) {
        // Message 4 is the overall close timeout; each ad arrival removes the pending 4 so the
        // splash is not closed before the ad is shown.
        case 4:
          finish();
          break;
        case 2: {
          if (msg.obj != null && msg.obj instanceof NativeAd) {
            uiHandler.removeMessages(4);
            // The delay is whatever remains of the minimum splash duration since onCreate.
            // Example: duration 3000 and 1200 ms elapsed gives 1800; after 3500 ms the negative
            // result is clamped to 0 and the ad shows at once.
            long delayTime = Math.max(
                    StarkConfig.getInstance(getApplication()).getSplashShowDuration() - (System.currentTimeMillis()
                            - startTime),
                    0);
            Message showFillSuccessMessage = uiHandler.obtainMessage(9, msg.obj);
            uiHandler.sendMessageDelayed(showFillSuccessMessage, delayTime);
          }
          break;
        }
        case 11: {
          if (msg.obj != null && msg.obj instanceof InterstitialAd) {
            uiHandler.removeMessages(4);
            long delayTime = Math.max(
                    StarkConfig.getInstance(getApplication()).getSplashShowDuration() - (System.currentTimeMillis()
                            - startTime),
                    0);
            Message showFillSuccessMessage = uiHandler.obtainMessage(13, msg.obj);
            uiHandler.sendMessageDelayed(showFillSuccessMessage, delayTime);
          }
          break;
        }
        // The interstitial is shown only while the activity is not finishing; interstitialShown
        // then makes onResume close the splash when the user returns.
        case 13: {
          if (msg.obj != null && msg.obj instanceof InterstitialAd) {
            InterstitialAd interstitialAd = (InterstitialAd) msg.obj;
            // show
            if (!isFinishing()) {
              interstitialAd.show();
              interstitialShown = true;
            }
          }
          break;
        }
        case 9: {
          if (msg.obj != null && msg.obj instanceof NativeAd) {
            final NativeAd ad = (NativeAd) msg.obj;
            // A click cancels the pending timeout and sets adClicked, which stops the countdown
            // from closing the screen and makes onResume finish it after the user comes back.
            ad.setEventListener(new NativeAd.NativeAdEventListener() {
              @Override
              public void onAdImpressed(View view) {
              }

              @Override
              public void onAdClicked(View view) {
                uiHandler.removeMessages(4);
                adClicked = true;
              }
            });

            // The countdown starts one second after the ad begins to appear; the pending 8 is
            // removed first so that a repeated message 9 does not schedule two countdowns.
            uiHandler.removeMessages(8);
            uiHandler.sendEmptyMessageDelayed(8, 1000);

            // A 400 ms cross-fade from the welcome image to the ad; onAnimationEnd sets the final
            // visibilities, and the ad mark exists to be shown only in the full-screen layout.
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(adRootView, View.ALPHA, 0.0f, 1.0f);
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(welcomeImage, View.ALPHA, 1.0f, 0.0f);
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(fadeIn, fadeOut);
            animatorSet.addListener(new Animator.AnimatorListener() {
              @Override
              public void onAnimationStart(Animator animation) {

              }

              @Override
              public void onAnimationEnd(Animator animation) {
                adRootView.setVisibility(View.VISIBLE);
                if (fullScreen) {
                  adMarkView.setVisibility(View.VISIBLE);
                }
                welcomeImage.setVisibility(View.INVISIBLE);
              }

              @Override
              public void onAnimationCancel(Animator animation) {

              }

              @Override
              public void onAnimationRepeat(Animator animation) {

              }
            });
            animatorSet.setDuration(400);
            animatorSet.start();

            BaseNativeAd baseNativeAd = ad.getBaseNativeAd();
            String mAdActionString = baseNativeAd.callToAction;
            actionButton.setText(mAdActionString);
            String mAdBodyString = baseNativeAd.body;
            summaryText.setText(mAdBodyString);
            String mAdTitleString = baseNativeAd.title;
            titleText.setText(mAdTitleString);

            String iconUrl = baseNativeAd.icon.url;
            // The icon is loaded only for a non-empty URL, so the icon view keeps its previous
            // content otherwise.
            if (!TextUtils.isEmpty(iconUrl)) {
              ImageLoader.loadImage(iconUrl, iconImage);
            }

            Drawable drawable = baseNativeAd.coverImage.getDrawable();
            if (drawable != null) {
              // The cover drawable is assumed to be a BitmapDrawable; its bitmap is shown right
              // away, and the blurred copy is made off the main thread.
              final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
              bannerImage.setImageBitmap(bitmap);
              if (bitmap != null && !bitmap.isRecycled()) {
                bitmapThread = new HandlerThread("SplashStarkActivity");
                bitmapThread.start();
                bitmapHandler = new Handler(bitmapThread.getLooper()) {
                  @Override
                  public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                      case 1:
                        try {
                          // The cover is halved and then scaled by height. The intermediate bitmap
                          // is recycled only when the scaler returned a different object, since
                          // recycling the returned bitmap would break the blur that follows.
                          Bitmap downscaledBitmap = BitmapScaler.downscaleHalf(bitmap);
                          Bitmap newBitmap = BitmapScaler.scaleHeight(downscaledBitmap, (fullScreen ? 1.0f : -1));
                          if (newBitmap != downscaledBitmap) {
                            downscaledBitmap.recycle();
                          }
                          if (newBitmap != null && !newBitmap.isRecycled()) {
                            // Blur radius is 6 in the full-screen layout and 40 in the other one.
                            int radius = fullScreen ? 6 : 40;
                            final Bitmap blurredBitmap = BitmapBlur.blurWithOverlay(getApplicationContext(), newBitmap,
                                    radius);
                            // The result is posted back because views may only be changed on the
                            // main thread, and it is skipped once the activity is finishing.
                            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                if (!isFinishing()) {
                                  bannerReflectionImage.setImageBitmap(blurredBitmap);
                                }
                              }
                            });
                          }
                        } catch (Exception ignore) {
                        }
                        break;
                      default:
                        break;
                    }
                  }
                };
                bitmapHandler.sendEmptyMessage(1);
              }
            }

            ViewBinder.ViewBinderBuilder builder;
            StarkConfig config = StarkConfig.getInstance(getApplicationContext());
            // The configured value is a comma-separated list of platform codes matched with
            // contains(code + ","), so each code needs a trailing comma. For example, "an,ab,"
            // enables Facebook and AdMob, while "an,ab" enables only Facebook.
            String clickUnion = config.getStringOrDefault("splash.ad.click.strategy.source", "");
            String unionPlatform = config.remoteConfig.getString(config.context, "WG9kCBe", clickUnion);

            config = StarkConfig.getInstance(getApplicationContext());
            // Local value with default 1, used as the fallback for the remote value on the next
            // line.
            int autoType = config.getInt("splash.ad.click.strategy.type", 1);
            int clickAuto = config.remoteConfig.getInt(config.context, "U5gxBB", autoType);

            boolean clickable = false;
            if (!TextUtils.isEmpty(unionPlatform)) {
              AdPlatform adPlatform = ad.getAdPlatform();
              if (!TextUtils.isEmpty(unionPlatform) && adPlatform != null && adPlatform != AdPlatform.UNKNOWN) {
                // Platforms not listed in the switch keep this value and match only if the list
                // contains "unknow,".
                String platform = "unknow";
                switch (adPlatform) {
                  case FACEBOOK_NATIVE: {
                    platform = "an";
                    break;
                  }
                  case ADMOB_NATIVE: {
                    platform = "ab";
                    break;
                  }
                  case APP_LOVIN_NATIVE: {
                    platform = "al";
                    break;
                  }
                  case MY_TARGET_NATIVE: {
                    platform = "ta";
                    break;
                  }
                  case UNION_OFFER:
                  case UNION_RECOMMEND_NATIVE:
                  case FAMILY_APP_UNION:
                    platform = "un";
                    break;
                }
                clickable = unionPlatform.contains(platform + ",");
              }
            }

            // For a platform in the list, clickAuto chooses which views are registered: 1 binds
            // the whole root with every child, 2 binds the cover and ad choices under the top
            // area, and 3 binds the icon and texts under the middle area. Any other value, or a
            // platform not in the list, falls back to initViewBinder.
            if (clickable) {
              switch (clickAuto) {
                case 1: {
                  builder = new ViewBinder.ViewBinderBuilder(
                          findViewById(R.id.total_root_view));
                  builder.coverId = R.id.imageView_banner;
                  builder.iconId = R.id.imageView_icon;
                  builder.titleId = R.id.textview_title;
                  builder.textId = R.id.textview_summary;
                  builder.callToActionId = R.id.button_action;
                  builder.adChoicesId = R.id.ad_choice;
                  ad.prepare(builder.build());
                  break;
                }
                case 2: {
                  View tempView = null;
                  // For AdMob native ads, the binder is always built on total_root_view instead of
                  // the partial area.
                  if (AdmobChecker.isAdmobNative(ad.getAdPlatform())) {
                    tempView = findViewById(R.id.total_root_view);
                  } else {
                    tempView = findViewById(R.id.top_root_view);
                  }
                  builder = new ViewBinder.ViewBinderBuilder(tempView);
                  builder.coverId = R.id.imageView_banner;
                  builder.adChoicesId = R.id.ad_choice;
                  ad.prepare(builder.build());
                  break;
                }
                case 3: {
                  View tempView = null;
                  if (AdmobChecker.isAdmobNative(ad.getAdPlatform())) {
                    tempView = findViewById(R.id.total_root_view);
                  } else {
                    tempView = findViewById(R.id.middle_root_view);
                  }
                  builder = new ViewBinder.ViewBinderBuilder(tempView);
                  builder.iconId = R.id.imageView_icon;
                  builder.titleId = R.id.textview_title;
                  builder.textId = R.id.textview_summary;
                  builder.adChoicesId = R.id.ad_choice;
                  ad.prepare(builder.build());
                  break;
                }
                default:
                  initViewBinder(ad);
                  break;
              }
            } else {
              initViewBinder(ad);
            }
          }
          break;
        }
        case 15: {
          // Message 15 ends the full-screen countdown; after an ad click the splash stays open,
          // and onResume closes it later.
          if (!adClicked) {
            SplashStarkActivity.this.finish();
          }
          break;
        }
        case 7:
        case 12: {
          // Messages 7 and 12 replace any pending timeout with one at the remaining splash
          // duration, so the screen stays up no shorter than that minimum and then closes.
          uiHandler.removeMessages(4);
          long delayTime = Math.max(
                  StarkConfig.getInstance(getApplication()).getSplashShowDuration() - (System.currentTimeMillis()
                          - startTime),
                  0);
          uiHandler.sendEmptyMessageDelayed(4, delayTime);
          break;
        }
        case 8:
          // In full-screen mode, the countdown duration is multiplied by 1000 before scheduling
          // message 15 (5 becomes 5000 ms). The other layout instead animates the seek bar, whose
          // finish listener set in onCreate closes the screen.
          if (fullScreen) {
            if (countdownLayout != null) {
              countdownLayout.setVisibility(View.VISIBLE);
              long time = StarkConfig.getInstance(getApplicationContext()).getCountdownDuration();
              time *= 1000;
              uiHandler.sendEmptyMessageDelayed(15, time);
            }
          } else {
            if (countdownSeekBar != null) {
              countdownSeekBar.setVisibility(View.VISIBLE);
              countdownSeekBar.startAnimation();
            }
          }
          break;
        default:
          break;
      }
    }
  };

  /**
   * Default binding registers every ad view under the ad root view.
   */
  private void initViewBinder(NativeAd ad) {
    ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(
            adRootView);
    builder.coverId = R.id.imageView_banner;
    builder.iconId = R.id.imageView_icon;
    builder.titleId = R.id.textview_title;
    builder.textId = R.id.textview_summary;
    builder.callToActionId = R.id.button_action;
    builder.adChoicesId = R.id.ad_choice;
    ad.prepare(builder.build());
  }

  /**
   * Assigned in onServiceConnected; it stays null when the service is never bound or not yet
   * connected.
   */
  private Messenger serviceMessenger;
  /**
   * Set in onCreate and used as the reference point for every remaining-duration calculation.
   */
  private long startTime;
  boolean adClicked;
  private boolean interstitialShown;
  /**
   * Chooses the layout and which countdown view exists; the views belonging to the other layout
   * stay null.
   */
  boolean fullScreen;
  /**
   * When false, onCreate finishes immediately without setting anything up, and onDestroy skips
   * cleanup for the same reason.
   */
  private boolean splashEnabled;
  private boolean serviceEnabled;

  private LinearLayout countdownLayout;
  private TextView appNameText;
  private ImageView appNameImage;
  private ImageView appIconImage;
  private Button actionButton;
  private ImageView bannerImage;
  ImageView bannerReflectionImage;
  private TextView titleText;
  private TextView summaryText;
  private ImageView iconImage;

  ImageView welcomeImage;
  View adMarkView;
  View adRootView;

  private SplashCircleSeekBar countdownSeekBar;

  /**
   * Created only when a native ad with a usable cover bitmap is displayed; onDestroy quits it and
   * clears its queue.
   */
  private HandlerThread bitmapThread;
  private Handler bitmapHandler;

  /**
   * Taken from SharedState in onCreate, so finish can only notify if a callback was registered
   * before this activity started.
   */
  private DismissCallback finishCallback;
  /**
   * Assigned after bindService in onCreate; that order works because onServiceConnected runs later
   * on the main thread, after onCreate returns.
   */
  private Messenger replyMessenger;

  AnimatorSet animatorSet;

  ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      serviceMessenger = new Messenger(service);
      StarkConfig config = StarkConfig.getInstance(getApplicationContext());
      int splashType = config.getInt("splash.stark.ads.type", 0);
      int currentType = config.remoteConfig.getInt(config.context, "CauBiKI", splashType);
      // Remote type 1 requests an interstitial (message 10) and any other value requests a native
      // ad (message 5); if sending fails, only the timeout message 4 closes the screen.
      boolean isLoadInterstitial = currentType == 1;

      if (isLoadInterstitial) {
        if (serviceMessenger != null) {
          try {
            Message msg1 = new Message();
            msg1.what = 10;
            msg1.replyTo = replyMessenger;
            serviceMessenger.send(msg1);
          } catch (Exception ignore) {
          }
        }
      } else {
        if (serviceMessenger != null) {
          try {
            Message msg1 = new Message();
            msg1.what = 5;
            msg1.replyTo = replyMessenger;
            serviceMessenger.send(msg1);
          } catch (Exception ignore) {
          }
        }
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    finishCallback = SharedState.callback;
    // With the splash disabled, the activity closes at once, which still notifies the dismiss
    // callback through finish.
    splashEnabled = StarkConfig.getInstance(getApplication()).isSplashEnabled();
    if (!splashEnabled) {
      finish();
    } else {
      fullScreen = StarkConfig.getInstance(getApplication()).isAdLayoutType();
      if (fullScreen) {
        setContentView(R.layout.splash_activity_open_fullscreen_new);
      } else {
        setContentView(R.layout.splash_activity_open_fullscreen);
      }
      startTime = System.currentTimeMillis();

      if (fullScreen) {
        // The same id is cast to a LinearLayout or to a seek bar depending on the layout loaded
        // above.
        countdownLayout = (LinearLayout) findViewById(R.id.countdown);
        appNameImage = (ImageView) findViewById(R.id.open_app_name);
      } else {
        countdownSeekBar = (SplashCircleSeekBar) findViewById(R.id.countdown);
        appNameText = (TextView) findViewById(R.id.open_app_name);
      }
      appIconImage = (ImageView) findViewById(R.id.open_app_icon);

      adRootView = findViewById(R.id.ad_root_view);
      actionButton = (Button) findViewById(R.id.button_action);
      bannerImage = (ImageView) findViewById(R.id.imageView_banner);
      bannerReflectionImage = (ImageView) findViewById(R.id.imageView_banner_reflection);
      summaryText = (TextView) findViewById(R.id.textview_summary);
      titleText = (TextView) findViewById(R.id.textview_title);
      iconImage = (ImageView) findViewById(R.id.imageView_icon);
      welcomeImage = (ImageView) findViewById(R.id.splash_welcome);
      adMarkView = findViewById(R.id.ad_mark);

      serviceEnabled = StarkConfig.getInstance(getApplication()).isAdEnabled();

      if (fullScreen) {
        // Tapping either countdown view closes the splash immediately, even while an ad is
        // showing.
        countdownLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });
      } else {
        long duration = StarkConfig.getInstance(getApplicationContext()).getCountdownDuration();
        countdownSeekBar.setTimeAnimator(duration);
        countdownSeekBar.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });
        // When the seek bar countdown runs out, the activity closes unless the ad was clicked.
        countdownSeekBar.setCircleSeekBarListener(new SplashCircleSeekBar.OnCountdownFinishListener() {
          @Override
          public void onCountdownFinished() {
            if (!adClicked) {
              finish();
            }
          }
        });
      }

      String packageName = getPackageName();
      if (!TextUtils.isEmpty(packageName)) {
        Drawable drawable = PackageInfoUtil.getApplicationIcon(getApplicationContext(), packageName);
        if (drawable != null) {
          DisplayUtil.setBackground(drawable, appIconImage);
        }

        if (!fullScreen) {
          String appName = PackageInfoUtil.getApplicationLabel(getApplicationContext(), packageName);
          if (!TextUtils.isEmpty(appName)) {
            appNameText.setText(appName);
          }
        }
      }

      // The service is bound only when ads are enabled, and unbindService in onDestroy is guarded
      // by the same flag.
      if (serviceEnabled) {
        Intent starkIntent = new Intent();
        starkIntent.setComponent(new ComponentName(getPackageName(), SplashService.class.getName()));
        bindService(starkIntent, serviceConnection, Context.BIND_AUTO_CREATE);
      }

      replyMessenger = new Messenger(uiHandler);

      long time;
      // With ads enabled, the timeout is the configured wait in seconds (default 5f); for example,
      // 2.5 becomes 2500 ms, with any fraction of a millisecond truncated. Otherwise it is the
      // plain splash duration.
      if (serviceEnabled) {
        StarkConfig config = StarkConfig.getInstance(getApplication());
        float serverSecond = config.getFloat("splash.waiting.ad.second", 5f);
        float defaultSecond = (float) config.remoteConfig.getDouble(config.context, "mH1LAe6", serverSecond);
        time = (long) (defaultSecond * 1000);
      } else {
        time = StarkConfig.getInstance(getApplication()).getSplashShowDuration();
      }
      uiHandler.sendEmptyMessageDelayed(4, time);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Coming back after an ad click or after an interstitial was shown closes the splash.
    if (adClicked || interstitialShown) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (splashEnabled) {
      if (countdownSeekBar != null) {
        countdownSeekBar.setCircleSeekBarListener(null);
        // The listener is cleared before cancelling, so that cancelling cannot trigger a finish
        // call during destruction.
        countdownSeekBar.cancelAnimation();
      }

      if (bitmapThread != null) {
        bitmapThread.quit();
      }

      if (bitmapHandler != null) {
        bitmapHandler.removeCallbacksAndMessages(null);
      }

      if (uiHandler != null) {
        // Removing every pending message keeps the timeout, display and countdown messages from
        // touching views after destruction.
        uiHandler.removeCallbacksAndMessages(null);
      }

      if (animatorSet != null && animatorSet.isRunning()) {
        // end() jumps the animation to its final values and runs onAnimationEnd, leaving the views
        // in their final state.
        animatorSet.end();
      }

      try {
        if (serviceEnabled) {
          if (serviceMessenger != null) {
            try {
              Message msg2 = new Message();
              // Message 6 tells the service the splash is closing, before unbinding; the outer try
              // also absorbs an IllegalArgumentException from unbindService if the connection was
              // never registered.
              msg2.what = 6;
              msg2.replyTo = replyMessenger;
              serviceMessenger.send(msg2);
            } catch (Exception ignore) {
            }
          }
          unbindService(serviceConnection);
        }
      } catch (Exception ignore) {
      }
    }
  }

  @Override
  public void finish() {
    // Every call reaches the callback, so several finish paths in one lifetime (timeout,
    // countdown, onResume) each invoke onDismiss.
    super.finish();
    if (finishCallback != null) {
      finishCallback.onDismiss();
    }
  }

  @Override
  public void startActivity(Intent intent) {
    super.startActivity(intent);
    // Any activity launched from here, such as an ad's click target, opens with a fade instead of
    // the default transition.
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }
}
