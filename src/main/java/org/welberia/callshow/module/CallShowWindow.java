/*
 * Builds and manages a full-screen overlay window that shows caller details and, optionally, a
 * native ad. The constructor inflates the layout into a CallShowContentHolder, wires click
 * listeners that open messaging, contacts, the dialer or a settings screen and then close the
 * window, and prepares the WindowManager layout params. show picks a cached ad that is neither
 * expired nor destroyed, checks a config flag, and calls bindCallInfo. bindCallInfo fills the
 * views, binds the ad, adds the view to the window manager, registers the screen-off and home-key
 * receivers and schedules the auto-dismiss. dismiss undoes all of this, and the shown flag makes
 * show and dismiss no-ops when repeated.
 */
package org.welberia.callshow.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.welberia.callshow.CallShowManager;
import org.welberia.callshow.R;
import org.welberia.callshow.config.CallShowConfig;
import org.welberia.callshow.model.CallShowInfo;
import org.welberia.callshow.stats.CallShowStats;
import org.welberia.callshow.util.IntentUtils;
import org.lormetor.notify.clean.utils.KeyValueParser;
import org.galvalor.stark.nativeads.AdPlatform;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.view.MediaView;

public final class CallShowWindow {

    /**
     * Holds the inflated views. It is filled once in the constructor and reused for every display,
     * so each bind must overwrite or reset any view state a previous call left behind.
     */
    private CallShowContentHolder contentHolder;
    /**
     * The view that is added to and removed from the window manager. It stays null when the holder
     * has no context.
     */
    private View rootView;

    /**
     * Holds the application context rather than the context passed to the constructor. It is used
     * for starting activities, registering receivers and reading config.
     */
    Context    context;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    /**
     * Created in the constructor but registered only in bindCallInfo and unregistered in dismiss.
     * Its listener is set only while the window is shown.
     */
    private HomeKeyWatcher screenReceiverManager;

    /**
     * Set in bindCallInfo and cleared in dismiss. The click listeners read it, so contact and dial
     * actions do nothing once it is null.
     */
    CallShowInfo callInfo;
    /**
     * Becomes true only after the view has been added and the receivers registered, and becomes
     * false when dismiss removes the view.
     */
    public boolean shown;

    /**
     * The ad card and the placeholder view swap visibility. The placeholder shows first, and
     * message 2 reveals the card.
     */
    View adContainer;
    View zanView;

    /**
     * The no-argument Handler binds to the looper of the constructing thread. Message 1 is the
     * auto-dismiss timer and message 2 reveals the ad. dismiss clears both.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (shown) {
                        dismiss();
                    }
                    break;
                case 2:
                    // msg.obj is the NativeAd passed in by bindCallInfo. A non-null ad means one
                    // was bound, so the card replaces the placeholder.
                    if (msg.obj != null && (NativeAd) msg.obj != null) {
                        adContainer.setVisibility(View.VISIBLE);
                        zanView.setVisibility(View.GONE);
                    }
                    break;
                default:
            }
        }
    };

    /**
     * Pressing Home or Recent Apps closes the overlay. This listener is attached to the watcher
     * only between bindCallInfo and dismiss.
     */
    private HomeKeyWatcher.OnHomeKeyListener dismissListener = new HomeKeyWatcher.OnHomeKeyListener() {
        @Override
        public final void onHomePressed() {
            dismiss();
        }

        @Override
        public final void onRecentAppsPressed() {
            dismiss();
        }
    };

    public CallShowWindow(Context context) {
        // A null context leaves every field unset, including the window manager, the holder and
        // the layout params.
        if (context != null) {
            this.context = context.getApplicationContext();
            windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            if (this.context != null) {
                contentHolder = new CallShowContentHolder(this.context);
                // The left action closes the window and logs stats event 2.
                View.OnClickListener closeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        CallShowStats.logEvent(CallShowWindow.this.context, 2);
                    }
                };
                // The tag is the Integer set from callInfo.rightActionType in bindCallInfo. Tags 1
                // and 4 both open messaging but log different events (16 and 20). Tag 2 opens the
                // contact by id and tag 3 starts adding a new contact. Any other tag only logs
                // event 3. A missing tag throws when unboxed, and the outer catch swallows it. The
                // window is dismissed in every case.
                View.OnClickListener rightActionListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            CallShowStats.logEvent(CallShowWindow.this.context, 3);
                            int tag = (int) v.getTag();
                            switch (tag) {
                                case 1:
                                    IntentUtils.openMessaging(CallShowWindow.this.context);
                                    CallShowStats.logEvent(CallShowWindow.this.context, 16);
                                    break;

                                case 2:
                                    if (callInfo != null) {
                                        Context appContext = CallShowWindow.this.context;
                                        String contactId = callInfo.contactId;
                                        try {
                                            // The contact URI is the Contacts content URI with
                                            // contactId appended. resolveActivity returning null
                                            // means no app handles the intent, and then nothing is
                                            // started.
                                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            if (intent.resolveActivity(appContext.getPackageManager()) != null) {
                                                appContext.startActivity(intent);
                                            }
                                        } catch (Exception e) {
                                        }
                                        CallShowStats.logEvent(CallShowWindow.this.context, 18);
                                    }
                                    break;
                                case 3:
                                    if (callInfo != null) {
                                        Context appContext = CallShowWindow.this.context;
                                        String phoneNumber = callInfo.getPhoneNumber();
                                        try {
                                            // The insert intent carries the caller's number in the
                                            // "phone" extra so the new-contact form opens
                                            // prefilled.
                                            Intent intent = new Intent(Intent.ACTION_INSERT);
                                            intent.setType("vnd.android.cursor.dir/person");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("phone", phoneNumber);
                                            if (intent.resolveActivity(appContext.getPackageManager()) != null) {
                                                appContext.startActivity(intent);
                                            }
                                        } catch (Exception e) {
                                        }
                                        CallShowStats.logEvent(CallShowWindow.this.context, 17);
                                    }
                                    break;

                                case 4:
                                    IntentUtils.openMessaging(CallShowWindow.this.context);
                                    CallShowStats.logEvent(CallShowWindow.this.context, 20);
                                    break;
                            }
                        } catch (Exception e) {
                        }
                        dismiss();
                    }
                };
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself. When the number is empty, nothing is launched and no event is
                // logged, but the window still closes.
                View.OnClickListener callbackListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (callInfo != null && !TextUtils.isEmpty(callInfo.getPhoneNumber())) {
                                Context appContext = CallShowWindow.this.context;
                                String phoneNumber = callInfo.getPhoneNumber();
                                try {
                                    Uri uri = Uri.parse("tel:" + phoneNumber);
                                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (intent.resolveActivity(appContext.getPackageManager()) != null) {
                                        appContext.startActivity(intent);
                                    }
                                } catch (Exception e) {
                                }
                                CallShowStats.logEvent(CallShowWindow.this.context, 19);
                            }
                        } catch (Exception e) {
                        }
                        dismiss();
                    }
                };
                // CallShowManager.settingsActivity is a static class reference. When it is null,
                // the click only closes the window.
                View.OnClickListener settingsListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Class klass = CallShowManager.settingsActivity;
                        if (klass != null) {
                            Intent intent = new Intent(CallShowWindow.this.context, klass);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            CallShowWindow.this.context.getApplicationContext().startActivity(intent);
                        }
                        dismiss();
                    }
                };
                if (contentHolder.context == null) {
                    rootView = null;
                } else {
                    // Inflating the layout and looking up every view happens once here.
                    // bindCallInfo and dismiss rely on these holder fields being non-null.
                    contentHolder.rootView = View.inflate(contentHolder.context, R.layout.call_show_full_change_window, null);
                    if (contentHolder.rootView != null) {
                        View holderRoot = contentHolder.rootView;
                        contentHolder.iconView = (ImageView) holderRoot.findViewById(R.id.call_show_icon);
                        contentHolder.rightImageView = (ImageView) holderRoot.findViewById(R.id.call_show_right_img);
                        contentHolder.phoneNumberView = (TextView) holderRoot.findViewById(R.id.call_show_phonenum);
                        contentHolder.summaryView = (TextView) holderRoot.findViewById(R.id.call_show_summary);
                        contentHolder.rightTextView = (TextView) holderRoot.findViewById(R.id.call_show_right_text);
                        contentHolder.leftTextView = (TextView) holderRoot.findViewById(R.id.call_show_left_text);
                        contentHolder.leftAction = (LinearLayout) holderRoot.findViewById(R.id.call_show_left_action);
                        contentHolder.rightAction = (LinearLayout) holderRoot.findViewById(R.id.call_show_right_action);
                        contentHolder.callbackAction = (LinearLayout) holderRoot.findViewById(R.id.call_show_callback);
                        contentHolder.settingView = (FrameLayout) holderRoot.findViewById(R.id.call_show_setting);
                        contentHolder.zanView = holderRoot.findViewById(R.id.view_zan);
                        contentHolder.leftAction.setOnClickListener(closeListener);
                        contentHolder.rightAction.setOnClickListener(rightActionListener);
                        contentHolder.callbackAction.setOnClickListener(callbackListener);
                        // The settings view goes through SettingClickListener together with the
                        // holder. The holder's settingMenu is closed again in dismiss.
                        contentHolder.settingView.setOnClickListener(new SettingClickListener(contentHolder, settingsListener));
                        contentHolder.adContentCard = (CardView) holderRoot.findViewById(R.id.call_show_ad_content);
                        contentHolder.adRoot = holderRoot.findViewById(R.id.call_show_ad_root);
                        contentHolder.bannerContainer = (FrameLayout) holderRoot.findViewById(R.id.banner_container);
                        contentHolder.adBottom = holderRoot.findViewById(R.id.call_show_ad_bottom);
                        contentHolder.adTop = holderRoot.findViewById(R.id.call_show_ad_top);
                        contentHolder.adBanner = (MediaView) holderRoot.findViewById(R.id.call_show_ad_banner);
                        // the ad media keeps a 1.9:1 ratio of the screen width minus 20dp on each side
                        ViewGroup.LayoutParams bannerParams = contentHolder.adBanner.getLayoutParams();
                        // 20dp is converted to pixels, rounded by adding 0.5 and truncating, then
                        // doubled. At density 3.0 this gives (int) 60.5 = 60, so 120 px in total.
                        int horizontalMargins = (int) (contentHolder.context.getResources().getDisplayMetrics().density * 20.0F + 0.5F) * 2;
                        // On a 1080 px wide display this gives 1080 - 120 = 960 px.
                        int adWidth = ((WindowManager) contentHolder.context.getSystemService(Context.WINDOW_SERVICE))
                                .getDefaultDisplay().getWidth() - horizontalMargins;
                        // With adWidth 960 the media height is (int) (960 / 1.9) = 505 px.
                        bannerParams.height = (int) (adWidth / 1.9);
                        // The banner container is five sixths of adWidth, so 960 * 5 / 6 = 800 px.
                        contentHolder.bannerContainer.getLayoutParams().height = adWidth * 5 / 6;
                        contentHolder.adTitle = (TextView) holderRoot.findViewById(R.id.call_show_ad_title);
                        contentHolder.adButton = (TextView) holderRoot.findViewById(R.id.call_show_ad_button);
                        contentHolder.appNameView = (TextView) holderRoot.findViewById(R.id.call_show_app);
                    }
                    rootView = contentHolder.rootView;
                }
                // Both fields stay null when the holder has no rootView.
                adContainer = contentHolder.adContentCard == null ? null : contentHolder.adContentCard;
                zanView = contentHolder.zanView == null ? null : contentHolder.zanView;
                // From API 26 an overlay window is used, from API 19 a toast window, otherwise a
                // phone window.
                int windowType = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : Build.VERSION.SDK_INT >= 19
                        ? WindowManager.LayoutParams.TYPE_TOAST
                        : WindowManager.LayoutParams.TYPE_PHONE;
                // raw window flag masks
                int windowFlags = Build.VERSION.SDK_INT >= 19 ? 201598240 : 271648;
                // The window fills the screen and uses a translucent pixel format.
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.FILL_PARENT,
                        WindowManager.LayoutParams.FILL_PARENT,
                        windowType,
                        windowFlags,
                        PixelFormat.TRANSLUCENT);
                // The window opens with the toast animation, is locked to portrait and is anchored
                // top-centre.
                layoutParams.windowAnimations = android.R.style.Animation_Toast;
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
                // The root must be focusable in touch mode to receive key events. Back closes the
                // window, and returning false leaves the event unconsumed.
                rootView.setFocusableInTouchMode(true);
                rootView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            dismiss();
                        }
                        return false;
                    }
                });
                screenReceiverManager = new HomeKeyWatcher(this.context);
            }
        }
    }

    public final void show(CallShowInfo info) {
        // show does nothing while a window is already shown, so a second call never adds the view
        // twice.
        if (shown) {
            return;
        }
        try {
            // The ad is used only if the shared loader's cached ad is neither expired nor
            // destroyed. Otherwise adObject stays null.
            CallShowAdLoader adLoader = CallShowAdLoader.getInstance(context);
            NativeAd adObject = null;
            if (adLoader.nativeAd != null && !adLoader.nativeAd.isExpired() && !adLoader.nativeAd.isDestroyed()) {
                adObject = adLoader.nativeAd;
            }
            CallShowConfig configHelper = CallShowConfig.getInstance(context);
            // The local value under "cs.ad.open.flag.type", defaulting to 0, is used as the
            // fallback for the remote property.
            int adFlag = configHelper.getInt("cs.ad.open.flag.type", 0);
            int flag = configHelper.remoteProp.getInt(configHelper.context, "KPzMO9f", adFlag);
            // Any value outside 0..1 becomes 0. For example, a remote 5 becomes 0 and the window
            // shows with or without an ad.
            flag = (flag > 1 || flag < 0) ? 0 : flag;
            switch (flag) {
                case 0:
                    bindCallInfo(info, adObject);
                    break;

                // With flag 1 and no usable ad, nothing is shown and shown stays false.
                case 1:
                    if (adObject != null) {
                        bindCallInfo(info, adObject);
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the caller views and binds the ad if there is one, then adds the window and starts the
     * timers and receivers.
     */
    private void bindCallInfo(CallShowInfo info, NativeAd ad) {
        callInfo = info;
        CallShowContentHolder holder = contentHolder;
        CallShowInfo current = callInfo;
        if (current != null) {
            // Empty or null display number and summary become "" so no stale text from a previous
            // call remains.
            holder.phoneNumberView.setText(TextUtils.isEmpty(current.displayNumber) ? "" : current.displayNumber);
            holder.summaryView.setText(TextUtils.isEmpty(current.summary) ? "" : current.summary);
            holder.leftTextView.setText(current.leftText);
            holder.rightTextView.setText(current.rightText);
            holder.rightImageView.setImageDrawable(current.rightIcon);
            // The right action type is stored as the view tag and is read back by the right-action
            // listener.
            holder.rightAction.setTag(Integer.valueOf(current.rightActionType));
            Bitmap photo = current.contactPhoto;
            // With a photo, the tint and background are cleared and the bitmap is stretched to
            // fill. Without one, a tinted contacts icon is centred on the default background. The
            // clears are needed because the holder keeps the previous call's settings.
            if (photo != null) {
                holder.iconView.setColorFilter(null);
                holder.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.iconView.setBackgroundDrawable(null);
                holder.iconView.setImageBitmap(photo);
            } else {
                holder.iconView.setColorFilter(holder.context.getResources().getColor(R.color.call_show_image_tine));
                holder.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.iconView.setBackgroundDrawable(holder.context.getResources().getDrawable(R.drawable.call_show_def));
                holder.iconView.setImageDrawable(holder.context.getResources().getDrawable(R.drawable.call_show_contacts));
            }
            holder.appNameView.setText(CallShowContentHolder.getAppName(holder.context));
        }
        if (ad != null && contentHolder != null) {
            CallShowContentHolder adHolder = contentHolder;
            // Breaking out of this label skips the native-view binding once a banner-style ad has
            // been prepared.
            bindAd:
            {
                // && binds tighter than ||, so this reads as (a MoPub native ad carrying a
                // "Mopub_type" extra) or an AdMob banner.
                if (ad.getAdPlatform() == AdPlatform.MOPUB_NATIVE
                        && ad.getBaseNativeAd().getExtras().containsKey("Mopub_type")
                        || AdPlatform.ADMOB_BANNER == ad.getAdPlatform()) {
                    Integer mopubType = (Integer) ad.getBaseNativeAd().getExtras().get("Mopub_type");
                    // MoPub types 1 and 2, or any AdMob banner, are prepared into the banner
                    // container and hide the native ad root.
                    if (mopubType != null && (mopubType.intValue() == 1 || mopubType.intValue() == 2)
                            || AdPlatform.ADMOB_BANNER == ad.getAdPlatform()) {
                        adHolder.adRoot.setVisibility(View.GONE);
                        adHolder.bannerContainer.setVisibility(View.VISIBLE);
                        ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(adHolder.bannerContainer);
                        builder.adChoicesId = R.id.banner_container;
                        ad.prepare(builder.build());
                        break bindAd;
                    }
                } else {
                    // Every other platform uses the native layout, so the banner container is
                    // hidden.
                    adHolder.adRoot.setVisibility(View.VISIBLE);
                    adHolder.bannerContainer.setVisibility(View.GONE);
                }
                BaseNativeAd adData = ad.getBaseNativeAd();
                adHolder.adTitle.setText(adData.title);
                adHolder.adButton.setText(adData.callToAction);
                CallShowConfig configHelper = CallShowConfig.getInstance(adHolder.context);
                // The click strategy uses the local "call.show.ad.click.strategy.source" as the
                // fallback for the remote property, and is then parsed into a map from source key
                // to click type.
                String localStrategy = configHelper.getString("call.show.ad.click.strategy.source", "");
                String strategy = configHelper.remoteProp.getString(configHelper.context, "QHYVmOK", localStrategy);
                Map strategyMap = KeyValueParser.parseIntMap(strategy);
                AdPlatform platform = ad.getAdPlatform();
                // Each listed platform maps to a short source key used to look up the strategy.
                // UNKNOWN and unlisted platforms get null and so never match.
                String source;
                if (platform != AdPlatform.UNKNOWN) {
                    switch (platform) {
                        case FACEBOOK_NATIVE:
                            source = "an";
                            break;
                        case ADMOB_NATIVE:
                            source = "ab";
                            break;
                        case MY_TARGET_NATIVE:
                            source = "ta";
                            break;
                        case APP_LOVIN_NATIVE:
                            source = "al";
                            break;
                        case UNION_OFFER:
                        case UNION_RECOMMEND_NATIVE:
                        case FAMILY_APP_UNION:
                            source = "un";
                            break;
                        default:
                            source = null;
                            break;
                    }
                } else {
                    source = null;
                }
                // The strategy applies only when the map is non-empty, the raw string is non-empty
                // and the source key is present. Otherwise the plain binding in the else branch is
                // used.
                if (strategyMap != null && !strategyMap.isEmpty() && !TextUtils.isEmpty(strategy)
                        && !TextUtils.isEmpty(source) && strategyMap.containsKey(source)) {
                    // the strategy decides which views react to clicks
                    int clickType = (Integer) strategyMap.get(source);
                    List<View> clickViews = new ArrayList<>();
                    // Types 1 and default call prepare without a view list. Type 2 registers only
                    // the media view for clicks, and type 3 only the title and button. For
                    // example, a map holding an→2 for a Facebook ad leaves only the banner
                    // clickable.
                    switch (clickType) {
                        case 1: {
                            ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(adHolder.adContentCard);
                            builder.titleId = R.id.call_show_ad_title;
                            builder.callToActionId = R.id.call_show_ad_button;
                            builder.mediaViewId = R.id.call_show_ad_banner;
                            builder.adChoicesId = R.id.call_show_ad_choice;
                            ad.prepare(builder.build());
                            break;
                        }
                        case 2: {
                            ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(adHolder.adContentCard);
                            builder.titleId = R.id.call_show_ad_title;
                            builder.callToActionId = R.id.call_show_ad_button;
                            builder.mediaViewId = R.id.call_show_ad_banner;
                            builder.adChoicesId = R.id.call_show_ad_choice;
                            ViewBinder binder = builder.build();
                            clickViews.add(adHolder.adBanner);
                            ad.prepare(binder, clickViews);
                            break;
                        }
                        case 3: {
                            ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(adHolder.adContentCard);
                            builder.titleId = R.id.call_show_ad_title;
                            builder.callToActionId = R.id.call_show_ad_button;
                            builder.mediaViewId = R.id.call_show_ad_banner;
                            builder.adChoicesId = R.id.call_show_ad_choice;
                            ViewBinder binder = builder.build();
                            clickViews.add(adHolder.adTitle);
                            clickViews.add(adHolder.adButton);
                            ad.prepare(binder, clickViews);
                            break;
                        }
                        default: {
                            ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(adHolder.adContentCard);
                            builder.titleId = R.id.call_show_ad_title;
                            builder.callToActionId = R.id.call_show_ad_button;
                            builder.mediaViewId = R.id.call_show_ad_banner;
                            builder.adChoicesId = R.id.call_show_ad_choice;
                            ad.prepare(builder.build());
                            break;
                        }
                    }
                } else {
                    ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(adHolder.adContentCard);
                    builder.titleId = R.id.call_show_ad_title;
                    builder.callToActionId = R.id.call_show_ad_button;
                    builder.mediaViewId = R.id.call_show_ad_banner;
                    builder.adChoicesId = R.id.call_show_ad_choice;
                    ad.prepare(builder.build());
                }
            }
            // INVISIBLE keeps the card's layout space while the placeholder shows. Message 2 swaps
            // them 500 ms later.
            adContainer.setVisibility(View.INVISIBLE);
            zanView.setVisibility(View.VISIBLE);
            // The listener on the shared loader replaces any earlier one, so clicking this ad
            // closes this window.
            CallShowAdLoader.getInstance(context).adEventListener = new NativeAd.NativeAdEventListener() {
                @Override
                public final void onAdImpressed(View view) {
                }

                @Override
                public final void onAdClicked(View view) {
                    dismiss();
                }
            };

            // Any pending reveal from an earlier display is dropped before the new one is queued.
            handler.removeMessages(2);
            handler.sendMessageDelayed(handler.obtainMessage(2, ad), 500);
        } else {
            // Without an ad the card stays invisible and the placeholder stays visible. No reveal
            // is scheduled.
            adContainer.setVisibility(View.INVISIBLE);
            zanView.setVisibility(View.VISIBLE);
        }

        // If addView throws, nothing below runs, so no receiver or timer is set and shown stays
        // false.
        windowManager.addView(rootView, layoutParams);

        // Turning the screen off closes the window; dismiss unregisters this receiver again. It is
        // registered only once the window is added, so a failed add leaves nothing registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenOffReceiver, filter);

        // 消失时间 默认10s
        CallShowConfig configHelper = CallShowConfig.getInstance(context);
        // The remote value overrides the local one, and a non-positive result falls back to 10
        // seconds. For example, remote 0 gives 10 * 1000 = 10000 ms and remote 7 gives 7000 ms.
        int secondValue = configHelper.getInt("cs.dialog.dismiss.second", 10);
        secondValue = configHelper.remoteProp.getInt(configHelper.context, "8GZX54P", secondValue);
        long delay1 = (secondValue > 0 ? secondValue : 10) * 1000L;
        handler.sendEmptyMessageDelayed(1, delay1);

        // Setting shown only here lets dismiss treat an incomplete show as not shown.
        shown = true;

        // The registered flag lets dismiss unregister the watcher's receiver exactly once.
        screenReceiverManager.listener = dismissListener;
        if (screenReceiverManager.receiver != null) {
            screenReceiverManager.registered = true;
            screenReceiverManager.context.registerReceiver(screenReceiverManager.receiver, screenReceiverManager.filter);
        }

        // Stats event 1 records a completed display.
        CallShowStats.logEvent(context, 1);
    }

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only SCREEN_OFF, but the action is still checked before closing.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                dismiss();
            }
        }
    };

    /**
     * The back key, Home, screen-off, the timer, ad clicks and every button can all call dismiss.
     * The shown check makes repeated calls harmless.
     */
    public final void dismiss() {
        if (!shown) {
            return;
        }
        if (contentHolder != null) {
            if (contentHolder.settingMenu != null) {
                // Closes the settings menu opened from the settings view so it does not outlive
                // the window.
                contentHolder.settingMenu.dismiss();
            }
        }
        if (windowManager != null) {
            if (rootView != null) {
                // Drops both the auto-dismiss timer and a pending ad reveal before the view is
                // detached.
                handler.removeCallbacksAndMessages(null);
                windowManager.removeView(rootView);
                if (contentHolder != null) {
                    if (contentHolder.context != null && contentHolder.iconView != null) {
                        // The holder is reused, so clearing the photo and tint stops the last
                        // contact's bitmap from staying in the view.
                        contentHolder.iconView.setImageBitmap(null);
                        contentHolder.iconView.setColorFilter(null);
                    }
                }
                callInfo = null;
                shown = false;
            }
            // The registered flag prevents a second unregister of the watcher's receiver.
            if (screenReceiverManager.receiver != null && screenReceiverManager.registered) {
                screenReceiverManager.context.unregisterReceiver(screenReceiverManager.receiver);
                screenReceiverManager.registered = false;
            }
            screenReceiverManager.listener = null;
            // The screen-off receiver is always registered when shown is true, because it is
            // registered before shown is set in bindCallInfo.
            context.unregisterReceiver(this.screenOffReceiver);
        }
    }
}
