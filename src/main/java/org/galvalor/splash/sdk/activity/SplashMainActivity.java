/*
 * Decides at launch whether to show a splash screen and which one, then closes itself and notifies
 * a dismiss callback. onCreate first enforces a minimum gap between showings. It then uses config
 * flags to choose between finishing, handing off to SplashStarkActivity, or inflating its own
 * layout. In its own layout it reads a stored FlatBuffers table and shows the first entry whose
 * rule flag is on and whose time window and rate limit allow it; when none qualifies it falls back
 * to a welcome view or the Stark screen. It registers itself in SplashCallbackHolder so the
 * welcome view can end it through onSplashFinish or onSplashLeave.
 */
package org.galvalor.splash.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import java.nio.ByteBuffer;

import org.galvalor.splash.sdk.R;
import org.galvalor.splash.sdk.e.SplashWindowConfig;
import org.galvalor.splash.sdk.c.ConfigEntry;
import org.galvalor.splash.sdk.c.ConfigRoot;
import org.galvalor.splash.sdk.service.SplashLoadDataService;
import org.galvalor.splash.sdk.shared.DismissCallback;
import org.galvalor.splash.sdk.shared.SharedState;
import org.galvalor.splash.sdk.shared.SplashCallbackHolder;
import org.galvalor.splash.sdk.stark.SplashStarkActivity;
import org.galvalor.splash.sdk.stark.StarkConfig;
import org.galvalor.splash.sdk.g.SharedPrefs;
import org.galvalor.splash.sdk.g.SplashDataReader;
import org.galvalor.splash.sdk.view.EventSplashView;
import org.galvalor.splash.sdk.view.NativeSplashView;
import org.galvalor.splash.sdk.view.VideoCircleView;
import org.galvalor.splash.sdk.view.WelcomeView;
import org.galvalor.splash.sdk.f.WakeDispatcher;

public class SplashMainActivity extends Activity implements SplashCallbackHolder.SplashListener {
    private Context context;
    private VideoCircleView videoView;
    private boolean firstEnter;
    private NativeSplashView adView;
    private EventSplashView bannerView;
    private ConfigRoot adTable;
    private FrameLayout.LayoutParams layoutParams;
    private WelcomeView welcomeView;
    private FrameLayout container;
    /**
     * Copied from SharedState.callback once in onCreate, so later changes to that static are not
     * seen by this activity.
     */
    private DismissCallback finishCallback;
    private View placeholder;
    /**
     * Set by onSplashLeave, so the activity closes on its next onResume instead of at once.
     */
    private boolean finishOnResume;
    /**
     * True once an entry view was shown; if it is still false after the loop, the fallback screen
     * is used.
     */
    private boolean adShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = getApplicationContext();
        finishCallback = SharedState.callback;

        SplashWindowConfig config = SplashWindowConfig.getInstance(context);
        // Minimum gap between showings, in minutes. The cloud value overrides the local one and a
        // negative result becomes 1, so 5 gives 300000 ms.
        long intervalMin = config.getLong("sw.show.interval.time.min", 1L);
        intervalMin = config.cloudConfig.getLong(config.context, "IHaMD6c", intervalMin);
        long interval = (intervalMin < 0 ? 1 : intervalMin) * 60000;

        long lastShowTime = SharedPrefs.getLong("splash_window_file_name", context, "sp.last.show.sp.time", 0);
        long now = System.currentTimeMillis();
        // Passes when the interval has elapsed or the clock reads earlier than the stored time.
        // With nothing stored the time is 0, so the first launch always passes.
        boolean canShowSW = now <= lastShowTime || now - lastShowTime >= interval;

        if (!canShowSW) {
            finishWithCallback();
            return;
        }

        SplashWindowConfig config1 = SplashWindowConfig.getInstance(context);
        int spEnableFlag = config1.getInt("sp.enable", 0);
        spEnableFlag = config1.cloudConfig.getInt(config1.context, "JGsvZx6", spEnableFlag);
        boolean spEnabled = spEnableFlag == 1;

        // The show time is written before anything is displayed, so any exit after this point
        // still counts as a showing.
        if (spEnabled) {
            SharedPrefs.putLong("splash_window_file_name", context, "sp.last.show.sp.time", System.currentTimeMillis());
        } else {
            // With the splash flag off, only the Stark screen can appear. The layout is never
            // inflated on this path, and showWelcomeOrStark needs no container when Stark is
            // enabled.
            if (StarkConfig.getInstance(context).isSplashEnabled()) {
                SharedPrefs.putLong("splash_window_file_name", context, "sp.last.show.sp.time", System.currentTimeMillis());
                showWelcomeOrStark();
                return;
            } else {
                finishWithCallback();
                return;
            }
        }

        setContentView(R.layout.activity_splash_layout);
        SplashWindowConfig config2 = SplashWindowConfig.getInstance(context);
        int adEnableFlag = config2.getInt("ad.enable", 0);
        adEnableFlag = config2.cloudConfig.getInt(config2.context, "Ej9o82", adEnableFlag);
        // This flag only starts SplashLoadDataService; the current launch still reads the data
        // already stored below.
        if (adEnableFlag == 1) {
            SplashLoadDataService.start(context);
        }

        // Static, so the welcome view started in showWelcomeOrStark reaches this instance's
        // onSplashFinish and onSplashLeave.
        SplashCallbackHolder.listener = this;
        container = (FrameLayout) findViewById(R.id.parent);
        if (welcomeView == null) {
            welcomeView = new WelcomeView(context);
        }
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Defaults to true when the key is absent, and is set to false on both branches below.
        firstEnter = SharedPrefs.getBoolean("splash_window_file_name", context, "sp.first.enter.time", true);
        if (finishCallback != null) {
            placeholder = null;
        }

        if (firstEnter && placeholder != null) {
            SharedPrefs.putBoolean("splash_window_file_name", context, "sp.first.enter.time", false);
            container.addView(placeholder, layoutParams);
            WakeDispatcher.dispatch(context, 5);
        } else {
            SharedPrefs.putBoolean("splash_window_file_name", context, "sp.first.enter.time", false);
            // No stored data means there are no entries to try, so the fallback screen is shown at
            // once.
            if (SplashDataReader.readFlatData(context) == null) {
                showWelcomeOrStark();
                return;
            }

            // A parse failure leaves adTable null, which sends control to the fallback at the end
            // of this branch.
            try {
                ByteBuffer byteBuffer = ByteBuffer.wrap(SplashDataReader.readFlatData(context));
                adTable = ConfigRoot.fromBuffer(byteBuffer);
            } catch (Exception ignored) {
            }

            if (adTable != null) {
                int count = adTable.getEntryCount();
                for (int i = 0; i < count; i++) {
                    ConfigEntry adEntry = adTable.getEntry(i);
                    // An entry is skipped unless its rule has a name and the boolean preference
                    // under that name is true. Table order sets priority, and the first entry
                    // shown ends the loop.
                    if (adEntry == null || adEntry.getRule() == null || adEntry.getRule().getName() == null
                            || !SharedPrefs.getBoolean("splash_window_file_name", context, adEntry.getRule().getName(), false)) {
                        continue;
                    }

                    // ad type is the entry's first field, 0 when absent
                    int adType = adEntry.getType();

                    if (adType == 0) {
                        long expireTime = SharedPrefs.getLong("splash_window_file_name", context, "last.expire.time", 0);
                        long expireInterval = adEntry.getSortOrder();
                        // The window is open when now is after the stored expire time and within
                        // sortOrder hours of it; for example, sortOrder 24 gives 86400000 ms. The
                        // next line lets sortOrder 0 bypass the window.
                        boolean shouldShow = System.currentTimeMillis() > expireTime && System.currentTimeMillis() - expireTime < expireInterval * 3600000L;
                        boolean canShowAd = shouldShow || adEntry.getSortOrder() == 0;
                        if (canShowAd) {
                            long lastShowTime2 = SharedPrefs.getLong("splash_window_file_name", context, "ad.last.show.time", 0);
                            long adInterval = adEntry.getLimit();
                            // The limit is in seconds and all type-0 entries share one key; with
                            // limit 30, a second showing needs 30000 ms. The time is stored as
                            // soon as the check passes, before the view is built.
                            canShowAd = System.currentTimeMillis() <= lastShowTime2 || System.currentTimeMillis() - lastShowTime2 >= adInterval * 1000L;
                            if (canShowAd) {
                                SharedPrefs.putLong("splash_window_file_name", context, "ad.last.show.time", System.currentTimeMillis());
                            }
                        }
                        if (canShowAd) {
                            adView = new NativeSplashView(context, adEntry);
                            showView(adView);
                            adShown = true;
                            break;
                        }
                    }

                    // Types 1 and 2 go through checkAndMarkShow, where sortOrder 0 never passes
                    // the window, unlike type 0.
                    if (adType == 1 && checkAndMarkShow(adEntry)) {
                        bannerView = new EventSplashView(context, adEntry);
                        showView(bannerView);
                        adShown = true;
                        break;
                    }

                    if (adType == 2 && checkAndMarkShow(adEntry)) {
                        videoView = new VideoCircleView(context, adEntry);
                        showView(videoView);
                        adShown = true;
                        break;
                    }
                }

                // Also reached when every entry was skipped or had a type other than 0, 1 or 2.
                if (!adShown) {
                    showWelcomeOrStark();
                }
                return;
            }
            showWelcomeOrStark();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing here closes the splash once the user comes back after leaving.
        if (finishOnResume) {
            finishWithCallback();
        }
    }

    /**
     * When Stark is enabled it wins: it starts in a new task from the application context, and
     * this activity finishes without calling the dismiss callback. Otherwise the welcome view
     * appears only if the layout was inflated, since container stays null on paths that never
     * called setContentView.
     */
    private void showWelcomeOrStark() {
        if (StarkConfig.getInstance(context).isSplashEnabled()) {
            try {
                Intent intent = new Intent(this, SplashStarkActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
            finish();
        } else if (container != null) {
            if (welcomeView == null) {
                welcomeView = new WelcomeView(context);
            }
            // stores the listener and posts the view's delayed task (2 s)
            welcomeView.start(SplashCallbackHolder.listener);
            showView(welcomeView);
        }
    }

    /**
     * Uses the same window test as type 0 but without the sortOrder-0 bypass. The rate limit is
     * stored under the entry's own name, so each entry is throttled separately, and the show time
     * is written only when both checks pass.
     */
    private boolean checkAndMarkShow(ConfigEntry adEntry) {
        long expireTime = SharedPrefs.getLong("splash_window_file_name", context, "last.expire.time", 0);
        long expireInterval = adEntry.getSortOrder();
        boolean shouldShow = System.currentTimeMillis() > expireTime && System.currentTimeMillis() - expireTime < expireInterval * 3600000L;
        boolean canShow = shouldShow;
        if (canShow) {
            long lastShowTime = SharedPrefs.getLong("splash_window_file_name", context, adEntry.getName(), 0);
            long interval = adEntry.getLimit();
            canShow = System.currentTimeMillis() <= lastShowTime || System.currentTimeMillis() - lastShowTime >= interval * 1000L;
            if (canShow) {
                SharedPrefs.putLong("splash_window_file_name", context, adEntry.getName(), System.currentTimeMillis());
            }
        }
        return canShow;
    }

    /**
     * Keeps at most one child in the container, sized with the shared match-parent params.
     */
    private void showView(View v) {
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        container.addView(v, layoutParams);
    }

    @Override
    protected void onDestroy() {
        // Each view built during this run gets onDestroy; views never created stay null and are
        // skipped.
        super.onDestroy();
        if (adView != null) {
            adView.onDestroy();
        }
        if (bannerView != null) {
            bannerView.onDestroy();
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
        if (welcomeView != null) {
            welcomeView.onDestroy();
        }
    }

    /**
     * Every closing path except the Stark hand-off runs through here. The activity finishes first,
     * and then the callback is notified if one was set.
     */
    private void finishWithCallback() {
        finish();
        if (finishCallback != null) {
            finishCallback.onDismiss();
        }
    }

    @Override
    public final void onSplashFinish() {
        finishWithCallback();
    }

    @Override
    public final void onSplashLeave() {
        finishOnResume = true;
    }
}
