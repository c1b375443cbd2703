/*
 * Builds the app-lock unlock screen as a RelativeLayout that shows either a pattern grid or a
 * numeric password pad, checks the entry through PasswordUtils and reports success to an
 * UnlockViewCallback. Wrong entries raise errorCount and show a shaking message with the attempts
 * left. After three failures, or while TimeGuard reports its window, a countdown starts. A Handler
 * on the creating thread clears the input and error text after a delay. When NativeAdLoader holds
 * an ad, an AdsViewContainer shows it, and its drag and tease events move the small app icon, app
 * name and title bar between rest and target, with fields tracking current values so each
 * animation starts where the last one stopped; touches, clicks and keys also call toggleLockMode,
 * which stores a lock mode and broadcasts it to other attached instances.
 */
package com.sellelia.aar.applock.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelia.aar.applock.AppLockManager;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.ads.NativeAdLoader;
import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.d.TimeGuard;
import com.sellelia.aar.applock.imageloader.options.DefaultDisplayOptions;
import com.sellelia.aar.applock.imageloader.options.DisplayOptions;
import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.track.StatisticEventLogger;
import com.sellelia.aar.applock.track.StatisticsManager;
import com.sellelia.aar.applock.utils.AppInfoUtils;
import com.sellelia.aar.applock.utils.DensityUtils;
import com.sellelia.aar.applock.utils.ImageViewUtils;
import com.sellelia.aar.applock.utils.LockedAppsHelper;
import com.sellelia.aar.applock.utils.LockedToastHelper;
import com.sellelia.aar.applock.utils.PasswordUtils;
import com.sellelia.aar.applock.utils.UiUtils;

import java.util.List;
import java.util.Locale;

import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

/**
 * Also an OnTouchListener whose onTouch runs toggleLockMode on ACTION_DOWN and returns false;
 * onClick serves the more and ad-close buttons, which the constructor registers.
 */
public final class PasswordUnlockView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "UnlockView";
    /**
     * Read once when the class loads; every Log call in this view is guarded by it.
     */
    private static final boolean debugLog = AppConfig2.debug;

    /**
     * Set through setPasswordType; the handler's MSG_ERROR_COUNT_1 branch reads it to pick which
     * input to clear, and any value other than 0 or 1 clears neither.
     */
    private int passwordType = 0; // 0:pattern, 1:password

    /**
     * The constructor overwrites this default. toggleLockMode maps 1 to a stored mode of 2 and 2
     * to 1, and sends this value as the broadcast's mode extra so other instances can tell the
     * broadcast came from a different mode.
     */
    private int lockMode = 2;

    private com.sellelia.aar.applock.imageloader.ImageLoader imageLoader;
    private Context context;
    private DisplayOptions displayOptions;

    private View bgView;
    private View parentLayout;
    public RelativeLayout titleLayout;
    private ImageView moreBtn;
    private View titleBar;
    private MaterialLockView patternView;
    private PasswordRelative passwordView;
    private AppLockCountDownView countDownView;
    private View appIconAndNameLayout;
    private ImageView appIcon;
    private TextView appNameText;
    public TextView errorText;
    /**
     * Failed attempts since the last reset. The error text shows 3 minus this, and
     * refreshCountDown starts the countdown at 3 or more. It returns to 0 when the countdown
     * finishes or resetErrorCount runs.
     */
    public int errorCount;

    AdsViewContainer adsContainer;
    private FrameLayout adsLayout;
    private ImageView titleAppIcon;
    private TextView titleAppText;
    private ImageView adsCloseBtn;

    /**
     * Last started set for the icon, name and title bar animations; the ads container's touch-down
     * cancels any still running so a new drag takes over.
     */
    private AnimatorSet iconAnimSet,nameAnimSet, bgAnimSet;
    /**
     * Current translation and scale of titleAppIcon, kept in step by drags, direct placement and
     * animator update listeners; the next animation starts from these values so motion stays
     * continuous.
     */
    private float iconTranslateX, iconTranslateY, iconScaleX, iconScaleY;
    private float appNameTranslateX, appNameTranslateY;
    /**
     * Title bar translation and alpha: minus the bar height with alpha 0 is hidden above, 0 with
     * alpha 1 is fully shown.
     */
    private float bgTranslateY, bgAlpha;
    /**
     * Filled lazily by the getters below. appNameTargetX is recomputed on every call, while the
     * other three are computed once and kept while nonzero.
     */
    private float appNameTargetX, appNameTargetY;
    private float iconTargetX, iconTargetY;

    private static final int MSG_ERROR_COUNT_1 = 1;
    private static final int MSG_ERROR_COUNT_2 = 2;
    private static final int MSG_RESET_VIEW = 3;
    private static final int MSG_PASSWORD_RESET_VIEW = 4;
    private static final int MSG_SET_VISIBLE = 5;
    private static final int MSG_REMOVE_ADS_VIEW = 6;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the view and every delayed reset below runs on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted 500 ms after a wrong entry to clear whichever input passwordType selects.
                case MSG_ERROR_COUNT_1:
                    switch (passwordType) {
                        case 0:
                            // pattern
                            resetPatternView();
                            break;
                        case 1:
                            // password
                            resetPasswordView();
                            break;
                    }
                    break;
                // Posted 2000 ms after a wrong entry, and sent at once when new password input
                // starts, to hide the error text and bring the password points back.
                case MSG_ERROR_COUNT_2:
                    setViewVisibility(errorText, View.INVISIBLE);
                    setPointsVisibility(true);
                    break;
                case MSG_RESET_VIEW:
                    resetPasswordView();
                    break;
                case MSG_PASSWORD_RESET_VIEW:
                    resetPatternView();
                    break;
                // Carries a Boolean in obj; a message without obj changes nothing.
                case MSG_SET_VISIBLE:
                    Object obj = msg.obj;
                    if (obj != null) {
                        boolean isVisible = (boolean) obj;
                        setPointsVisibility(isVisible);
                    }
                    break;
                // Drops the current AdsView and the container's shadow tip view, the same pair
                // showNativeAd removes when it gets no ad.
                case MSG_REMOVE_ADS_VIEW:
                    removeAdsView();
                    releaseShadowView();
                    break;
            }
        }
    };

    /**
     * Ignores a null view, so callers need no null check of their own.
     */
    private static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void resetPatternView() {
        if (patternView != null) {
            patternView.clearPattern();
        }
    }

    private void resetPasswordView() {
        if (passwordView != null) {
            passwordView.clearPassword();
        }
    }

    private void setPointsVisibility(boolean is) {
        if (passwordView != null) {
            passwordView.setPointsVisible(is);
        }
    }

    /**
     * Uses the ad already held in the NativeAdLoader singleton's nativeAd field. With an ad it
     * lays the card out in position 1, which makes setAdPosition put everything at rest; without
     * one it asks for the plain icon-and-name layout, which showNativeAd skips if the ad layout is
     * already visible. adShowing, set here, decides which views setAppNameText and setIconImg
     * write to, so call this before them. onAdLoaded fires in both cases.
     */
    public void loadNativeAd() {
        NativeAdLoader nativeAdLoader = NativeAdLoader.getInstance(context);

        NativeAd localNativeAd = nativeAdLoader.nativeAd;
        adShowing = localNativeAd != null;

        if (adShowing) {
            showNativeAd(1, localNativeAd);
        } else {
            showNativeAd(-1, null);
        }

        if (unlockCallback != null) {
            unlockCallback.onAdLoaded();
        }
    }

    /**
     * Receives unlock, back, mode, ad and menu events; every call site checks it for null, so the
     * view also works without one.
     */
    private UnlockViewCallback unlockCallback;
    /**
     * Screen width in pixels, set by showNativeAd; it stays 0 until an ad is shown, which makes
     * getAppIconTargetX return -1.
     */
    private int parentWidth;
    /**
     * True when loadNativeAd found an ad; setAdPosition does nothing while it is false.
     */
    private boolean adShowing;
    /**
     * Cleared by each touch-down and drag move and set after onHidden's reset, so repeated hides
     * without a new gesture reset the title elements only once.
     */
    private boolean adShown;
    /**
     * Inflates the unlock layout, looks up its children, applies the stealth and vibration
     * preferences to the pattern grid, and wires the input, countdown and ad listeners. lockMode
     * is the value this view's mode broadcasts carry and compare against.
     */
    public PasswordUnlockView(Context context, int lockMode) {
        super(context);
        this.lockMode = lockMode;
        this.context = context;
        imageLoader = com.sellelia.aar.applock.imageloader.ImageLoader.getInstance(context);
        displayOptions = new DefaultDisplayOptions();
        // Inflating with this as root attaches the layout's children directly to this view, so the
        // findViewById calls below search them.
        inflate(context, R.layout.layout_applock_unlock_password, this);

        bgView = findViewById(R.id.layout_applock_unlock_password_bg);
        parentLayout = findViewById(R.id.layout_applock_unlock_password_parent);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_applock_unlock_password_title);
        moreBtn = (ImageView) findViewById(R.id.btn_more);
        titleBar = findViewById(R.id.layout_applock_unlock_title_bar);
        patternView = (MaterialLockView) findViewById(R.id.m_pattern_view);
        passwordView = (PasswordRelative) findViewById(R.id.m_password_relative);
        countDownView = (AppLockCountDownView) findViewById(R.id.unlock_count_down_view);

        appIconAndNameLayout = findViewById(R.id.app_icon_and_name_layout_without_ads);
        appIcon = (ImageView) findViewById(R.id.m_image_app_icon);
        appNameText = (TextView) findViewById(R.id.m_text_app_name);
        errorText = (TextView) findViewById(R.id.unlock_view_password_error_text);

        // The host app's label goes into both the plain and the ad variant of the label view, so
        // either layout shows it.
        String appName = AppInfoUtils.getAppLabel(context);
        ((TextView) findViewById(R.id.app_label)).setText(appName);
        ((TextView) findViewById(R.id.app_label_ad)).setText(appName);

        adsLayout = (FrameLayout) findViewById(R.id.ads_layout);
        adsContainer = (AdsViewContainer) findViewById(R.id.moving_ads_view_container);
        titleAppIcon = (ImageView) findViewById(R.id.layout_applock_unlock_title_bar_app_icon);
        titleAppText = (TextView) findViewById(R.id.layout_applock_unlock_title_bar_app_text);
        adsCloseBtn = (ImageView) findViewById(R.id.unlock_view_ads_close_btn);

        // 设置是否进入隐私模式
        patternView.setInStealthMode(!AppLockPrefs.getBoolean(context, "key_is_in_stealth_mode", true));

        // 设置是否开启震动
        patternView.setTactileFeedbackEnabled(AppLockPrefs.getBoolean(context, "key_is_vibrate_enabled", false));

        // Both buttons route to onClick, which tells them apart by view id.
        moreBtn.setOnClickListener(this);
        adsCloseBtn.setOnClickListener(this);

        // The pattern and password listeners follow one flow: sync the mode, check the entry, then
        // either run the success callback or do the failure handling with timers, message, shake
        // and countdown.
        patternView.setOnPatternListener(new MaterialLockView.PatternListener() {
            @Override
            public void onPatternStart() {
                // A new stroke cancels a pending 500 ms clear, so the clear cannot wipe the
                // pattern being drawn.
                handler.removeMessages(MSG_ERROR_COUNT_1);
            }

            @Override
            public void onPatternComplete(List<MaterialLockView.Cell> pattern, String stringPattern) {
                // The mode is synced before the check, so even a failed attempt writes and
                // broadcasts it when the stored mode differs.
                toggleLockMode();
                // The pattern's string form is checked with checkPasswordTip, while the password
                // pad uses checkPassword. On success the callback fires before statistic 1037 and
                // the toast, which gets whatever pkgName setPkgName last set, or null.
                if (PasswordUtils.checkPasswordTip(context, stringPattern)) {
                    if (unlockCallback != null) {
                        unlockCallback.onUnlockSucceeded();
                    }
                    StatisticsManager.logFunction(1037);
                    LockedToastHelper.showLockToast(context, pkgName);
                } else {
                    // Marks the drawn pattern as wrong; the 500 ms message then clears it.
                    patternView.showWrongPattern();
                    errorCount++;
                    passwordView.showInputError();
                    // Removing before sending keeps at most one pending message of each kind, so a
                    // quick second failure restarts both timers instead of stacking them: clear
                    // after 500 ms, hide the message after 2000 ms.
                    handler.removeMessages(MSG_ERROR_COUNT_1);
                    handler.sendEmptyMessageDelayed(MSG_ERROR_COUNT_1, 500);
                    handler.removeMessages(MSG_ERROR_COUNT_2);
                    handler.sendEmptyMessageDelayed(MSG_ERROR_COUNT_2, 2000);
                    if (errorText != null) {
                        int messageId = R.string.applock_text_set_password_two_error;
                        int color = Color.WHITE;
                        // Failures one and two pick the warning string and the parsed highlight
                        // color. From the third on, the other string is used with the white set
                        // above.
                        switch (errorCount) {
                            case 1:
                                messageId = R.string.applock_text_error_more;
                                color = Color.parseColor("#ff5151");
                                break;
                            case 2:
                                messageId = R.string.applock_text_error_more;
                                color = Color.parseColor("#ff5151");
                                break;
                            default:
                                //长时间多次输入失败
                                messageId = R.string.applock_text_set_password_two_error;
                                break;
                        }
                        // The attempts left are 3 minus errorCount, formatted with Locale.US:
                        // after the first failure the string receives "2", after the second "1",
                        // after the third "0".
                        String errorString = String.format(Locale.US, context.getString(messageId), String.valueOf(3 - errorCount));
                        if (errorText != null && !TextUtils.isEmpty(errorString)) {
                            errorText.setText(errorString);
                            errorText.setTextColor(color);
                            setViewVisibility(errorText, View.VISIBLE);
                        }

                        TextView errorTextView = errorText;
                        AnimatorSet animatorSet = new AnimatorSet();
                        // Shakes the message sideways over 600 ms with linear timing, swinging 20
                        // px each way and settling through 10, 5 and 3 px back to 0 so it ends
                        // where it started.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(errorTextView,
                                View.TRANSLATION_X,
                                0, 20, -20, 20, -20, 10, -10, 5, -5, 3, -3, 0);
                        animatorSet.setInterpolator(new LinearInterpolator());
                        animatorSet.play(animator);
                        animatorSet.setDuration(600);
                        animatorSet.start();
                        // Hides the password points while the message is up; the 2000 ms message
                        // shows them again.
                        passwordView.setPointsVisible(false);
                    }
                    // Runs after every failure, so the third one, or a TimeGuard window, brings up
                    // the countdown.
                    refreshCountDown();
                    StatisticsManager.logFunction(1038);
                }
            }
        });

        passwordView.setOnPassInputLinstener(new PasswordRelative.PasswordInputListener() {
            @Override
            public void onInputStart() {
                super.onInputStart();
                // New input cancels both timers, queues an immediate hide of the error text with
                // the points shown, then queues a message that forces the points visible.
                handler.removeMessages(MSG_ERROR_COUNT_1);
                handler.removeMessages(MSG_ERROR_COUNT_2);
                handler.sendEmptyMessage(MSG_ERROR_COUNT_2);
                handler.removeMessages(MSG_SET_VISIBLE);
                // obtainMessage puts the boxed true into obj, which the MSG_SET_VISIBLE branch
                // unboxes.
                Message message = handler.obtainMessage(MSG_SET_VISIBLE, true);
                message.sendToTarget();
            }

            @Override
            public void onPasswordComplete(String password) {
                super.onPasswordComplete(password);
                // Same order as the pattern path: mode sync, check, then either callback,
                // statistic 1037 and toast, or the failure handling.
                toggleLockMode();
                if (PasswordUtils.checkPassword(context, password)) {
                    if (unlockCallback != null) {
                        unlockCallback.onUnlockSucceeded();
                    }
                    StatisticsManager.logFunction(1037);
                    LockedToastHelper.showLockToast(context, pkgName);
                } else {
                    // Mirrors the pattern failure path, minus the wrong-pattern mark.
                    errorCount++;
                    passwordView.showInputError();
                    handler.removeMessages(MSG_ERROR_COUNT_1);
                    handler.sendEmptyMessageDelayed(MSG_ERROR_COUNT_1, 500);
                    handler.removeMessages(MSG_ERROR_COUNT_2);
                    handler.sendEmptyMessageDelayed(MSG_ERROR_COUNT_2, 2000);
                    if (errorText != null) {
                        int messageId = R.string.applock_text_set_password_two_error;
                        int color = Color.WHITE;
                        switch (errorCount) {
                            case 1:
                                messageId = R.string.applock_text_error_more;
                                color = Color.parseColor("#ff5151");
                                break;
                            case 2:
                                messageId = R.string.applock_text_error_more;
                                color = Color.parseColor("#ff5151");
                                break;
                            default:
                                //长时间多次输入失败
                                messageId = R.string.applock_text_set_password_two_error;
                                break;
                        }
                        String errorString = String.format(Locale.US, context.getString(messageId), String.valueOf(3 - errorCount));
                        if (errorText != null && !TextUtils.isEmpty(errorString)) {
                            errorText.setText(errorString);
                            errorText.setTextColor(color);
                            setViewVisibility(errorText, View.VISIBLE);
                        }

                        TextView errorTextView = errorText;
                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator animator = ObjectAnimator.ofFloat(errorTextView,
                                View.TRANSLATION_X,
                                0, 20, -20, 20, -20, 10, -10, 5, -5, 3, -3, 0);
                        animatorSet.setInterpolator(new LinearInterpolator());
                        animatorSet.play(animator);
                        animatorSet.setDuration(600);
                        animatorSet.start();
                        passwordView.setPointsVisible(false);
                    }
                    refreshCountDown();
                    StatisticsManager.logFunction(1038);
                }
            }
        });

        // When the countdown ends it hides itself and the count starts over, so the next failure
        // again shows two attempts left.
        countDownView.setCallback(new AppLockCountDownView.FinishListener() {
            @Override
            public void onCountDownFinished() {
                if (countDownView != null) {
                    countDownView.setVisibility(GONE);
                }

                errorCount = 0;
            }
        });

        // Ad card events drive the title elements: drags set positions directly from the drag
        // ratio, and tease changes animate from the stored values to rest or to target.
        adsContainer.setCallback(new AdsViewContainer.Callback() {

            @Override
            public void onTouchDown() {
                // A new touch takes control, so running animations are cancelled; their update
                // listeners have already left the fields at the on-screen values that the drag
                // continues from.
                adShown = false;
                if (iconAnimSet != null && iconAnimSet.isRunning()) {
                    iconAnimSet.cancel();
                }
                if (nameAnimSet != null && nameAnimSet.isRunning()) {
                    nameAnimSet.cancel();
                }
                if (bgAnimSet != null && bgAnimSet.isRunning()) {
                    bgAnimSet.cancel();
                }
            }

            @Override
            public void onDragMove(float offsetX, float containerWidth) {
                adShown = false;
                // ratio runs from 0 with no offset to 1 at a full container width, and each
                // element is placed at ratio times its target. For offsetX 270 and width 1080 the
                // ratio is 0.25: icon scale 1.5 × 0.25 + 1 = 1.375, and the bar sits three
                // quarters of its height above rest with alpha 0.25.
                float ratio = offsetX / containerWidth;
                float x = getAppIconTargetX() * ratio;
                float y = getAppIconTargetY() * ratio;
                // At ratio 1 this reaches 2.5, the same scale setAdPosition and hideAds use for
                // the target state.
                float scale = 1.5f * ratio + 1f;
                iconTranslateX = x;
                iconTranslateY = y;
                iconScaleX = scale;
                iconScaleY = scale;
                titleAppIcon.setTranslationX(x);
                titleAppIcon.setTranslationY(y);
                titleAppIcon.setScaleX(scale);
                titleAppIcon.setScaleY(scale);

                //title text anim
                float textTranslateX = getAppNameTargetX() * ratio;
                float textTranslateY = getAppNameTargetY() * ratio;
                appNameTranslateX = textTranslateX;
                appNameTranslateY = textTranslateY;
                titleAppText.setTranslationX(textTranslateX);
                titleAppText.setTranslationY(textTranslateY);

                //bg anim
                float alpha = 1F * ratio;
                float y1 = -titleBar.getHeight() + titleBar.getHeight() * ratio;
                bgAlpha = alpha;
                bgTranslateY = y1;
                titleBar.setVisibility(View.VISIBLE);
                titleBar.setAlpha(alpha);
                titleBar.setTranslationY(y1);
            }

            @Override
            public void onTeaseStateChanged(boolean isTeaseState) {
                // Tease state sends the icon, name and bar back to rest (no offset, scale 1, bar a
                // full height above with alpha 0); leaving it sends them to their targets at scale
                // 2.5 with the bar shown.
                if (isTeaseState) {
                    animateAppIcon(iconTranslateX, 0, iconTranslateY, 0, iconScaleX, 1f);
                    animateAppName(appNameTranslateX, 0, appNameTranslateY, 0);
                    animateTitleBar(bgTranslateY, -titleBar.getHeight(), bgAlpha, 0);
                } else {
                    animateAppIcon(iconTranslateX, getAppIconTargetX(), iconTranslateY, getAppIconTargetY(), iconScaleX, 2.5f);
                    animateAppName(appNameTranslateX, getAppNameTargetX(), appNameTranslateY, getAppNameTargetY());
                    animateTitleBar(bgTranslateY, 0, bgAlpha, 1f);
                }
            }

            @Override
            public void onHidden() {
                if (debugLog) Log.d(TAG, "onShowComplete");
                // Resets the title elements once per hide; a repeated onHidden with no touch or
                // drag in between does nothing.
                if (!adShown) {
                    resetAnimationState();
                    adShown = true;
                }
            }

            @Override
            public void onShown() {
                if (debugLog) Log.d(TAG, "onTeaseComplete");
            }

            @Override
            public void onAdClick(MotionEvent event) {
                // A tap inside the close button's hit rectangle, which is in its parent's
                // coordinates, is left to the button's own click handler and is not counted as an
                // ad click.
                if (event != null && adsCloseBtn != null) {
                    Rect rect = new Rect();
                    adsCloseBtn.getHitRect(rect);
                    if (rect.contains((int)event.getX(), (int) event.getY())) {
                        //点击了关闭按钮
                        if (debugLog) Log.d(TAG, "onAdsClick, click close btn.");
                        return;
                    }
                }

                // Logs the statistic first, then calls enableFlag(-1). Any Throwable from that
                // call is caught and only logged when debugLog is set, so an ad tap cannot throw
                // out of the touch handling.
                StatisticsManager.logFunction(1077);

                try {
                    if (debugLog) Log.d(TAG, "onAdsClick, going to ads now.");
                    AppLockManager.getDataManager().enableFlag(-1);
                } catch (Throwable t) {
                    if (debugLog) Log.e(TAG, "onAdsClick, onGoToAds error:" + t.toString());
                }
            }

            @Override
            public void onClickTease() {
                if (debugLog) Log.d(TAG, "onClickTeaseToShow");
                StatisticsManager.logFunction(1075);
            }

            @Override
            public void onDragToTease() {
                if (debugLog) Log.d(TAG, "onDragShowToTease");
                StatisticsManager.logFunction(1076);
            }
        });

        if (debugLog) Log.v(TAG, "unlockview init " + this);
    }

    /**
     * Moves the name to the centre of the screen width, then 48 dp further left. Integer halves
     * are taken first: with parentWidth 1080 and a text width of 301 this gives 540 - 150 = 390 px
     * before the 48 dp. It recomputes on each call, so a text change is picked up.
     */
    private float getAppNameTargetX() {
        appNameTargetX = parentWidth / 2 - titleAppText.getWidth() / 2 - DensityUtils.dipToPx(context, 48f);

        return appNameTargetX;
    }
    /**
     * Places the name 10 dp below the icon's target, using the icon's laid-out height, which
     * scaling does not change; it is computed once and kept while nonzero.
     */
    private float getAppNameTargetY() {
        if (appNameTargetY == 0) {
            appNameTargetY = getAppIconTargetY() + titleAppIcon.getHeight() + DensityUtils.dipToPx(context, 10f);
        }

        return appNameTargetY;
    }

    /**
     * parentWidth / 2 minus half the icon width, for example 540 - 48 = 492 for a 1080 px screen
     * and a 96 px icon. Returns -1 without caching until showNativeAd has set parentWidth.
     */
    private float getAppIconTargetX() {
        if (iconTargetX == 0) {
            if (parentWidth == 0 || titleAppIcon == null) {
                return -1f;
            }
            iconTargetX = parentWidth / 2 - titleAppIcon.getWidth() / 2;
        }

        return iconTargetX;
    }

    /**
     * Half the ad layout's height minus half the icon height, for example 200 - 48 = 152 for 400
     * and 96. Returns -1 without caching if either view is missing; before layout both heights are
     * 0, so the result is 0 and is computed again next time.
     */
    private float getAppIconTargetY() {
        if (iconTargetY == 0) {
            if (adsLayout == null || titleAppIcon == null) {
                return -1;
            }
            iconTargetY = adsLayout.getHeight() / 2 - titleAppIcon.getHeight() / 2;
        }

        return iconTargetY;
    }

    /**
     * Shrinks and fades the ad card from its current scale and alpha to 0 over 200 ms, then turns
     * off its touch handling and sets it GONE. Alongside, the icon and name animate to their
     * targets at scale 2.5, and the title bar slides in from a full height above with its alpha
     * going to 1, all over 250 ms.
     */
    public void hideAds() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator adsX = ObjectAnimator.ofFloat(adsContainer, View.SCALE_X, getAdsViewScaleX(), 0);
        ObjectAnimator adsY = ObjectAnimator.ofFloat(adsContainer, View.SCALE_Y, getAdsViewScaleY(), 0);
        ObjectAnimator adsAlpha = ObjectAnimator.ofFloat(adsContainer, View.ALPHA, getAdsViewAlpha(), 0);
        animatorSet.playTogether(adsX, adsY, adsAlpha);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                adsContainer.setTouchEnabled(false);
                adsContainer.setVisibility(View.GONE);
            }
        });
        animatorSet.setDuration(200);
        animatorSet.start();

        //icon
        animateAppIcon(iconTranslateX, getAppIconTargetX(), iconTranslateY, getAppIconTargetY(), iconScaleX, 2.5f);
        //name
        animateAppName(appNameTranslateX, getAppNameTargetX(), appNameTranslateY, getAppNameTargetY());
        //bg
        animateTitleBar(-titleBar.getHeight(), 0, bgAlpha, 1f);
    }

    /**
     * These getters return -1 when the container is missing; otherwise they return the live
     * property, so the hide animation starts from where the card is.
     */
    private float getAdsViewAlpha() {
        return adsContainer == null ? -1 : adsContainer.getAlpha();
    }

    private float getAdsViewScaleX() {
        return adsContainer == null ? -1 : adsContainer.getScaleX();
    }

    private float getAdsViewScaleY() {
        return adsContainer == null ? -1 : adsContainer.getScaleY();
    }

    /**
     * Builds a new 250 ms set and stores it in iconAnimSet, where a touch-down can cancel it. Each
     * update listener copies the animated value back into its field, so a cancelled run leaves the
     * fields matching the icon on screen.
     */
    private void animateAppIcon(float transXFrom, float transXTo, float transYFrom, float transYTo, float scaleFrom, float scaleTo) {
        ObjectAnimator transitionX = ObjectAnimator.ofFloat(titleAppIcon, View.TRANSLATION_X, transXFrom, transXTo);
        transitionX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iconTranslateX = (float) animation.getAnimatedValue();
            }
        });
        ObjectAnimator transitionY = ObjectAnimator.ofFloat(titleAppIcon, View.TRANSLATION_Y, transYFrom, transYTo);
        transitionY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iconTranslateY = (float) animation.getAnimatedValue();
            }
        });

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(titleAppIcon, View.SCALE_X, scaleFrom, scaleTo);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(titleAppIcon, View.SCALE_Y, scaleFrom, scaleTo);
        scaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iconScaleX = (float) animation.getAnimatedValue();
            }
        });
        scaleY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iconScaleY = (float) animation.getAnimatedValue();
            }
        });

        iconAnimSet = new AnimatorSet();
        iconAnimSet.playTogether(transitionX, transitionY, scaleX, scaleY);
        iconAnimSet.setDuration(250);
        if (iconAnimSet.isRunning()) {
            iconAnimSet.cancel();
        }
        iconAnimSet.start();
    }

    /**
     * Same scheme as animateAppIcon for the name, translation only, stored in nameAnimSet.
     */
    private void animateAppName(float transXFrom, float transXTo, float transYFrom, float transYTo) {
        ObjectAnimator transitionX = ObjectAnimator.ofFloat(titleAppText, View.TRANSLATION_X, transXFrom, transXTo);
        transitionX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                appNameTranslateX = (float) animation.getAnimatedValue();
            }
        });
        ObjectAnimator transitionY = ObjectAnimator.ofFloat(titleAppText, View.TRANSLATION_Y, transYFrom, transYTo);
        transitionY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                appNameTranslateY = (float) animation.getAnimatedValue();
            }
        });

        nameAnimSet = new AnimatorSet();
        nameAnimSet.playTogether(transitionX, transitionY);
        nameAnimSet.setDuration(250);
        if (nameAnimSet.isRunning()) {
            nameAnimSet.cancel();
        }
        nameAnimSet.start();
    }

    /**
     * Slides and fades the title bar over 250 ms, mirrors each value into bgTranslateY and
     * bgAlpha, and stores the set in bgAnimSet.
     */
    private void animateTitleBar(float transYFrom, float transYTo, float alphaFrom, float alphaTo) {
        ObjectAnimator titleBarTransitionX = ObjectAnimator.ofFloat(titleBar, View.TRANSLATION_Y, transYFrom, transYTo);
        titleBarTransitionX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bgTranslateY = (float) animation.getAnimatedValue();
            }
        });
        ObjectAnimator titleBarAlpha = ObjectAnimator.ofFloat(titleBar, View.ALPHA, alphaFrom, alphaTo);
        titleBarAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bgAlpha = (float) animation.getAnimatedValue();
            }
        });
        // Made visible before starting so the slide and fade show on screen.
        titleBar.setVisibility(VISIBLE);

        bgAnimSet = new AnimatorSet();
        bgAnimSet.playTogether(titleBarTransitionX, titleBarAlpha);
        bgAnimSet.setDuration(250);
        if (bgAnimSet.isRunning()) {
            bgAnimSet.cancel();
        }
        bgAnimSet.start();
    }

    /**
     * Acts only once loadNativeAd has found an ad. true puts the icon, name and bar at rest,
     * resets the card's position and turns teasing off. false places the title elements at their
     * targets without animation and starts teasing on the card. Statistic 1073 or 1074 records
     * which. showNativeAd's runnable passes true for position 1 and false otherwise.
     */
    public void setAdPosition(boolean useAdsPosition) {
        if (adShowing) {
            if (debugLog) Log.d(TAG, "setAdPosition: " + useAdsPosition);
            boolean adShow = useAdsPosition;
            // Touch is turned back on here because hideAds turns it off.
            if (adsContainer != null) {
                adsContainer.setTouchEnabled(true);
            }
            if (adShow) {
                //reset to init status, show ads in manual
                resetAnimationState();
                adsContainer.resetPosition();
                adsContainer.setAdsTeasing(false);
            } else {
                //icon
                iconTranslateX = getAppIconTargetX();
                iconTranslateY = getAppIconTargetY();
                iconScaleX = 2.5f;
                iconScaleY = 2.5f;
                titleAppIcon.setTranslationX(iconTranslateX);
                titleAppIcon.setTranslationY(iconTranslateY);
                titleAppIcon.setScaleX(iconScaleX);
                titleAppIcon.setScaleY(iconScaleY);
                //name
                appNameTranslateX = getAppNameTargetX();
                appNameTranslateY = getAppNameTargetY();
                titleAppText.setTranslationX(appNameTranslateX);
                titleAppText.setTranslationY(appNameTranslateY);
                //bg
                bgTranslateY = 0;
                bgAlpha = 1f;
                titleBar.setTranslationY(bgTranslateY);
                titleBar.setAlpha(bgAlpha);
                titleBar.setVisibility(View.VISIBLE);
                //ads
                adsContainer.onStartTease();
                adsContainer.setAdsTeasing(true);//show ads in teasing status
            }

            StatisticsManager.logFunction(adShow ? 1073 : 1074);
        }
    }

    /**
     * Puts the icon and name back to no offset at scale 1 and hides the bar a full height above
     * with alpha 0. Both the views and the tracking fields are updated, so later animations start
     * from rest; visibility is left unchanged.
     */
    private void resetAnimationState() {
        //icon
        iconTranslateX = 0;
        iconTranslateY = 0;
        iconScaleX = 1f;
        iconScaleY = 1f;
        titleAppIcon.setTranslationX(0);
        titleAppIcon.setTranslationY(0);
        titleAppIcon.setScaleX(1f);
        titleAppIcon.setScaleY(1f);
        //name
        appNameTranslateX = 0;
        appNameTranslateY = 0;
        titleAppText.setTranslationX(0);
        titleAppText.setTranslationY(0);
        //bg
        bgTranslateY = -titleBar.getHeight();
        bgAlpha = 0;
        titleBar.setTranslationY(bgTranslateY);
        titleBar.setAlpha(bgAlpha);
    }


    public int getStatusBarHeight() {
        return UiUtils.getStatusBarHeight(getContext());
    }

    public View getBgLayout() {
        return parentLayout;
    }

    /**
     * Writes to the title-bar name while an ad is showing and to the plain layout's name
     * otherwise; because loadNativeAd sets adShowing, calling this earlier writes to the plain
     * view.
     */
    public void setAppNameText(String text) {
        if (adShowing) {
            if (titleAppText != null) {
                titleAppText.setText(text);
            }
        } else {
            if (appNameText != null) {
                appNameText.setText(text);
            }
        }
    }

    /**
     * Loads the URL into whichever icon matches adShowing, as setAppNameText does, and also passes
     * it to the countdown view.
     */
    public void setIconImg(String iconUrl) {
        if (adShowing) {
            if (titleAppIcon != null) {
                imageLoader.displayImage(titleAppIcon, iconUrl, null, displayOptions);
            }
        } else {
            if (appIcon != null) {
                imageLoader.displayImage(appIcon, iconUrl, null, displayOptions);
            }
        }

        setErrorViewIcon(iconUrl);
    }

    /**
     * Shows and starts the countdown when TimeGuard.isWithinWindow is true or errorCount is 3 or
     * more, and hides it otherwise; the countdown's finish listener hides it again and clears
     * errorCount.
     */
    public void refreshCountDown() {
        if (TimeGuard.isWithinWindow(context) || errorCount >= 3) {
            countDownView.setVisibility(VISIBLE);
            countDownView.startCountDown();
        } else {
            countDownView.setVisibility(GONE);
        }
    }

    public void setErrorViewIcon(String icon) {
        if (countDownView != null) {
            countDownView.setIcon(icon);
        }
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * Used only for the toast after a successful unlock; null until setPkgName is called.
     */
    private String pkgName = null;
    /**
     * Stops the countdown and clears the count; if there is no countdown view, the count is kept
     * as well.
     */
    public void resetErrorCount() {
        if (countDownView != null) {
            countDownView.stopCountDown();
            errorCount = 0;
        }
    }

    /**
     * 0 shows the pattern grid and hides the pad, and 1 shows the pad with its points and hides
     * the grid; any other value is stored but leaves both visibilities unchanged.
     */
    public void setPasswordType(int type) {
        this.passwordType = type;
        switch (passwordType) {
            case 0:
                patternView.setVisibility(View.VISIBLE);
                passwordView.setVisibility(View.GONE);
                break;
            case 1:
                passwordView.setVisibility(View.VISIBLE);
                passwordView.setPointsVisible(true);
                patternView.setVisibility(View.GONE);
                break;
        }
    }

    public View getMoreBtnView() {
        return moreBtn;
    }

    public View getAdsCloseBtn() {
        return adsCloseBtn;
    }

    public void setUnlockViewCallback(UnlockViewCallback callback) {
        unlockCallback = callback;
    }

    /**
     * The flag is passed inverted, as in the constructor, where the preference default of true
     * therefore passes false.
     */
    public void setStealthMode(boolean isInStealthMode) {
        patternView.setInStealthMode(!isInStealthMode);
    }

    public void setVibrateMode(boolean enabled) {
        patternView.setTactileFeedbackEnabled(enabled);
    }

    /**
     * Any click first syncs the lock mode. The more button then goes to onMoreClicked; the close
     * button goes to onAdsClosed and statistic 1078.
     */
    @Override
    public void onClick(View v) {
        toggleLockMode();
        int id = v.getId();
        if (id == R.id.btn_more) {
            if (unlockCallback != null) {
                unlockCallback.onMoreClicked();
            }
        } else if (id == R.id.unlock_view_ads_close_btn) {
            //click ads close btn
            if (debugLog) Log.d(TAG, "onClick ads close btn");
            if (unlockCallback != null) {
                unlockCallback.onAdsClosed();
            }
            StatisticsManager.logFunction(1078);
        }
    }

    /**
     * Every key event, down or up and of any key, runs toggleLockMode first.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        toggleLockMode();
        // Only key-up of Back and Menu is handled here. Back returns whatever onBackPressed
        // decides, and Menu is consumed when a callback is set; without a callback, and for other
        // keys, default dispatch runs.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (unlockCallback != null) {
                        return unlockCallback.onBackPressed();
                    }

                    break;
                case KeyEvent.KEYCODE_MENU:
                    if (unlockCallback != null) {
                        return true;
                    }

                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Prevents a second registration on repeated attach and an unregister of a receiver that is
     * not registered, which Context.unregisterReceiver rejects with an IllegalArgumentException.
     */
    private boolean receiverRegistered = false;

    /**
     * Registers the mode receiver while attached. From API 33 the export flag is passed
     * explicitly, and RECEIVER_NOT_EXPORTED keeps other apps from delivering to it;
     * toggleLockMode's broadcast is limited to this package through setPackage.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_change_applock");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(modeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(modeReceiver, filter);
            }
            receiverRegistered = true;
        }
    }

    /**
     * Unregisters on detach, so the context no longer holds this view through the receiver.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (receiverRegistered) {
            context.unregisterReceiver(modeReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * A touch reaching this layout syncs the lock mode on ACTION_DOWN, then goes to the default
     * handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (debugLog) Log.v(TAG, "unlockview down");

                toggleLockMode();

                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Gives the same mode sync to any view that uses this as its touch listener; returning false
     * lets that view still handle the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (debugLog) Log.v(TAG, "menu unlockview down");

                toggleLockMode();

                break;
        }
        return false;
    }

    /**
     * Maps lockMode to the stored mode it writes: 1 gives 2, 2 gives 1, anything else 0. It writes
     * and broadcasts only when the stored value differs, and the broadcast is scoped to this
     * package and carries this view's lockMode. Example: lockMode 2 with stored mode 2 writes 1
     * and broadcasts mode 2; a view with lockMode 1 receives it and reports onModeChanged, and
     * this view ignores its own broadcast. A later call finds 1 stored and sends nothing.
     */
    private void toggleLockMode() {
        int builtMode = LockedAppsHelper.getApplockMode(context);
        int settedMode;

        switch (lockMode) {
            case 1:
                settedMode = 2;
                break;
            case 2:
                settedMode = 1;
                break;
            default:
                settedMode = 0;
                break;
        }

        if (builtMode != settedMode) {
            if (debugLog) {
                Log.v(TAG, "set Applock mode = " + settedMode);
            }

            LockedAppsHelper.setApplockMode(context, settedMode);

            Intent intent = new Intent("action_change_applock");
            intent.setPackage(context.getPackageName());
            intent.putExtra("mode", lockMode);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Reacts only to action_change_applock broadcasts, and only when a callback is set and the
     * mode extra differs from this view's lockMode. A missing extra reads as -1, which counts as
     * different unless lockMode is -1.
     */
    private BroadcastReceiver modeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                if ("action_change_applock".equals(action)) {
                    if (unlockCallback != null) {
                        int mode = intent.getIntExtra("mode", -1);
                        if (mode != lockMode) {
                            unlockCallback.onModeChanged();
                            if (debugLog) {
                                Log.v(TAG, mode + " change mode for " + PasswordUnlockView.this);
                            }
                        }
                    }
                }

            }
        }
    };

    /**
     * Lays out the ad card for a non-null ad, or falls back to the plain icon-and-name layout for
     * null. position picks the starting state applied once the container is sized: 1 puts
     * everything at rest, 0 and anything else start teasing.
     */
    private void showNativeAd(final int position, NativeAd nativeAd) {
        boolean showAd = nativeAd != null;

        if (debugLog) {
            Log.d(TAG, "showAds:" + showAd + " pos:" + position);
        }

        // A null ad does not hide an ad layout that is already visible, so an ad on screen stays
        // when a later call has none.
        if (adsLayout.getVisibility() == VISIBLE && !showAd) {
            return;
        }

        if (adsLayout != null) {
            adsLayout.setVisibility(showAd ? VISIBLE : View.GONE);
        }

        if (appIconAndNameLayout != null) {
            appIconAndNameLayout.setVisibility(showAd ? View.GONE : VISIBLE);
        }

        // With no ad, any AdsView and the shadow tip are dropped, so no earlier card is left in
        // the container.
        if (!showAd) {
            removeAdsView();
            releaseShadowView();
        } else {
            if (adsContainer == null) {
                return;
            }

            // The first element of DensityUtils' screen size becomes parentWidth, which the
            // horizontal target getters need.
            parentWidth = DensityUtils.getScreenSize(context)[0];

            // The runnable runs after initParentSize finishes, so setAdPosition computes targets
            // after sizing; the container is made visible there.
            adsContainer.initParentSize(parentWidth, new Runnable() {
                @Override
                public void run() {
                    if (debugLog) {
                        Log.d(TAG, "showAds run | initParentSize done");
                    }
                    switch (position) {
                        case 0:
                            setAdPosition(false);
                            break;
                        case 1:
                            setAdPosition(true);
                            break;
                        default:
                            setAdPosition(false);
                            break;
                    }
                    adsContainer.setVisibility(VISIBLE);
                }
            });
            // Removes any earlier AdsView first, so a repeated call does not stack cards.
            removeAdsView();

            AdsView adsView = new AdsView(context);
            // The ad's icon asset is loaded into the banner image view and its cover URL into the
            // icon image view. adImgUrl ends as the cover URL when there is one, else the icon
            // URL, and is read only by the debug logs.
            BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
            String adImgUrl = null;
            if (baseNativeAd.icon != null) {
                ImageLoader.loadAdImage(baseNativeAd.icon, adsView.getBannerImageView());
                adImgUrl = baseNativeAd.icon.url;
                if (debugLog) {
                    Log.d(TAG, "onAdsCheck | banner url:" + adImgUrl);
                }
            }

            if (baseNativeAd.coverImage != null) {
                adImgUrl = baseNativeAd.coverImage.url;
                ImageLoader.loadImage(adImgUrl, adsView.getIconImageView());
                if (debugLog) {
                    Log.d(TAG, "onAdsCheck | icon url:" + adImgUrl);
                }
            }

            adsView.setAdsTitle(baseNativeAd.advertiser);
            adsView.setActionBtnTitle(baseNativeAd.callToAction);

            if (debugLog) {
                Log.d(TAG, "onAdsCheck | title:" + baseNativeAd.advertiser);
                Log.d(TAG, "onAdsCheck | button:" + baseNativeAd.callToAction);
            }

            // Added at index 0, beneath the container's existing children, and its shadow view is
            // then handed to the container.
            adsContainer.addView(adsView, 0);
            adsContainer.setupChildView(adsView.getShadowView());

            // Binding
            ViewBinder.ViewBinderBuilder binderBuilder = new ViewBinder.ViewBinderBuilder(adsContainer);
            // The binder ids pair the same way as the image loading: cover with the icon view id
            // and icon with the banner id. prepare then receives the binder for the container, and
            // the show event is logged.
            binderBuilder.titleId = R.id.ad_card_summary;
            binderBuilder.coverId = R.id.ad_card_icon;
            binderBuilder.iconId = R.id.ad_card_banner;
            binderBuilder.adChoicesId = R.id.ad_choice;
            ViewBinder viewBinder = binderBuilder.build();
            nativeAd.prepare(viewBinder);
            StatisticEventLogger.logShow("Ads Native AppLock Unlock View", "Window Manager","AppLockUnlockView");
        }
    }

    /**
     * Removes at most one AdsView, the first found, and only when the container has more than one
     * child, so a container with a single child keeps it. A failing removal is caught and only
     * logged.
     */
    private void removeAdsView() {
        if (adsContainer != null && adsContainer.getChildCount() > 1) {
            for (int i = 0; i < adsContainer.getChildCount(); i++) {
                if (adsContainer.getChildAt(i) instanceof AdsView) {
                    try {
                        adsContainer.removeView(adsContainer.getChildAt(i));
                    } catch (Throwable t) {
                        if (debugLog) Log.e(TAG, "removeAdsView | ", t);
                    }
                    break;
                }
            }
        }
    }

    private void releaseShadowView() {
        if (adsContainer != null) {
            adsContainer.removeShadowTipView();
        }
    }

    /**
     * Host hooks: success after a correct entry, whether to consume Back, a mode change broadcast
     * by another instance, the ad close button, the end of loadNativeAd, and the more button.
     */
    public interface UnlockViewCallback {
        void onUnlockSucceeded();
        boolean onBackPressed();

        void onModeChanged();

        void onAdsClosed();

        void onAdLoaded();

        void onMoreClicked();
    }

    /**
     * When this view or an ancestor is hidden, both app icon images are cleared; a later
     * setIconImg call loads them again.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!isShown()) {
            // release the app icon images while the view is hidden
            ImageViewUtils.clearImage(titleAppIcon);
            ImageViewUtils.clearImage(appIcon);
        }
    }
}
