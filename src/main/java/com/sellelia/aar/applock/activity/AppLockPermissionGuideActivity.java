/*
 * Guides the user to grant usage access: the continue button opens the system usage-access guide,
 * and a receiver registered in onCreate waits for a "usagestats_activate" broadcast that signals
 * the grant. When that broadcast arrives, the receiver unregisters itself and calls
 * trackUsageAccessPopup; unless that hook returns true, it shows a toast, opens the main lock
 * screen and finishes. Leaving by the header image or the system back key goes through
 * checkUsageAccess, which either finishes at once or first asks in a dialog whether to grant
 * access. The receiver field is unregistered on grant or in onDestroy, whichever comes first, and
 * set to null so the later call does nothing. getWarningText and getTitleText return null here, so
 * the layout's own texts stay.
 */
package com.sellelia.aar.applock.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellelia.aar.applock.AppLockLauncher;
import com.sellelia.aar.applock.AppLockManager;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.base.BaseLifeCycleActivity;
import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.j.AppLockSafeCalls;
import com.sellelia.aar.applock.f.MessageDialog;
import com.sellelia.aar.applock.track.StatisticEventLogger;
import com.sellelia.aar.applock.track.StatisticsManager;
import com.sellelia.aar.applock.usage.UsageAccessHelper;
import com.sellelia.aar.applock.utils.AppInfoUtils;
import com.sellelia.aar.applock.utils.ToastUtils;
import com.sellelia.aar.applock.utils.UiUtils;

public class AppLockPermissionGuideActivity extends BaseLifeCycleActivity
implements View.OnClickListener{
    /**
     * Read into backBtnFrom in onCreate; the value stays -1 when the extra is missing.
     */
    public static final String EXTRA_BACK_BTNFROM = "extra_back_btnfrom";

    private static final String EXTRA_SHOULD_BACK_TO_HOME_ACT = "extra_should_back_to_home_act";

    /**
     * Both come from intent extras in onCreate with -1 as the default; this class only stores
     * them.
     */
    public int backBtnFrom;
    public int backPressedFrom;

    /**
     * Decides whether finishGuide starts the bridge activity before finishing; it comes from an
     * extra that defaults to true.
     */
    private boolean shouldBackToHome;

    ImageView backImageView;
    ImageView continueButton;
    TextView mainTitle;
    TextView warningTextView = null;

    /**
     * Built on the first back attempt made without usage access and then reused, so its listener
     * keeps the fromBackPressed value of the call that created it.
     */
    private MessageDialog usageAccessDialog;
    /**
     * One toast instance is reused, and its text and duration are reset before each show.
     */
    Toast toast;

    /**
     * Non-null while registered; unregisterPrivilegeReceiver clears it after a successful
     * unregister so a second call skips it.
     */
    private BroadcastReceiver privilegeReceiver = null;
    boolean privilegeGranted = false;

    static final boolean DEBUG = AppConfig2.debug;
    private static final String TAG = "ALPermissionGuideAct";

    /**
     * Defaults to returning to the home flow when the guide is left.
     */
    public static void start(Context context) {
        start(context, true);
    }

    public static void start(Context context, boolean shouldBackToHome) {
        if (context != null){
            Intent intent = new Intent(context, AppLockPermissionGuideActivity.class);
            // Only a non-Activity context gets FLAG_ACTIVITY_NEW_TASK, which Android needs to
            // start an activity from outside an existing task.
            if (context instanceof Activity){
            } else{
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(EXTRA_SHOULD_BACK_TO_HOME_ACT, shouldBackToHome);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsManager.logFunction(1039);
        setContentView(R.layout.activity_applock_permission_guide);

        final int statusbarColor = getResources().getColor(
                R.color.al_color_common_status_bar);
        setStatusBarColor(statusbarColor);

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras give -1, -1 and true; with a null intent the fields keep their Java
            // defaults, so shouldBackToHome stays false.
            backBtnFrom = intent.getIntExtra(EXTRA_BACK_BTNFROM, -1);
            backPressedFrom = intent.getIntExtra("extra_back_pressed_from", -1);
            shouldBackToHome = intent.getBooleanExtra(EXTRA_SHOULD_BACK_TO_HOME_ACT, true);
        }
        // init views
        backImageView = (ImageView) findViewById(R.id.applock_permission_guide_back_image_view);
        continueButton = (ImageView) findViewById(R.id.applock_permission_guide_continue_btn);
        mainTitle = (TextView) findViewById(R.id.applock_main_title);

        backImageView.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        warningTextView = (TextView)findViewById(R.id.applock_permission_guide_warning_text_view);

        String warningText = getWarningText();
        // A null or empty hook result keeps the warning text from the layout.
        if (!TextUtils.isEmpty(warningText)) {
            warningTextView.setText(warningText);
        }

        String titleText = getTitleText();
        // mainTitle is null-checked here, whereas warningTextView is dereferenced whenever a
        // non-empty warning comes back.
        if (!TextUtils.isEmpty(titleText) && mainTitle != null) {
            mainTitle.setText(titleText);
        }

        // register receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("usagestats_activate");
        if (privilegeReceiver == null) {
            privilegeReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    if (DEBUG) {
                        Log.v(TAG, "intent = " + intent);
                    }
                    if (intent != null) {
                        // Set for any non-null intent, before the action is compared.
                        privilegeGranted = true;
                        String intentAction = intent.getAction();
                        if ("usagestats_activate".equals(intentAction)) {
                            // Unregistering first keeps a repeated broadcast from running the
                            // grant path again for this activity.
                            unregisterPrivilegeReceiver();
                            if (DEBUG) {
                                Log.v(TAG, "onPrivilledgeFetched");
                            }
                            // track Usage access popup: approved
                            final boolean shouldSkip = trackUsageAccessPopup();
                            if (!shouldSkip) {
                                final String message = getString(R.string.applock_usage_access_granted);
                                // runOnUiThread runs the Runnable at once when onReceive is
                                // already on the main thread, as it is for a receiver registered
                                // without a handler.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (toast == null) {
                                            toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                                        }
                                        toast.setText(message);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        ToastUtils.showToastSafely(toast);
                                    }
                                });
                                AppLockMainActivity2.start(getApplicationContext());
                                finish();
                            }
                        }
                    }
                }
            };
        }
        // A failed registration is only logged in debug builds; the guide stays open but will not
        // react to the grant.
        try {
            if (DEBUG) {
                Log.v(TAG, "register privillege receiver");
            }
            registerReceiver(privilegeReceiver, intentFilter);
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "", e);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DEBUG) {
            Log.v(TAG, "onDestory");
        }
        // Covers leaving before any grant; after a grant the field is already null and this does
        // nothing.
        unregisterPrivilegeReceiver();
    }

    /**
     * Hook for subclasses; null leaves the layout's warning text.
     */
    protected String getWarningText() {
        return null;
    }

    protected String getTitleText() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The header back image and the system back key both go through checkUsageAccess,
        // differing only in the flag.
        if (id == R.id.applock_permission_guide_back_image_view) {
            checkUsageAccess(false);
        }
        else if (id == R.id.applock_permission_guide_continue_btn) {
            showAccessibilityGuide();
        }
    }

    private void showAccessibilityGuide(){
        // Before Lollipop this method does nothing, so the continue button has no effect there.
        if (UsageAccessHelper.isLollipopOrLater()) {
            try {
                // Exceptions from the data manager are ignored so the guide still opens.
                AppLockManager.getDataManager().enableFlag(0);
            } catch (Exception e) {
            }
            AppLockSafeCalls.relockAppSafely("com.android.settings");
            UsageAccessHelper.showUsageGuide(
                    getApplicationContext(),
                    getString(R.string.applock_accessibility_guide_window, AppInfoUtils.getAppLabel(getApplicationContext())));
            // track Usage access popup: request
            StatisticEventLogger.logClick("Enable",
                    "UsageAccessPopup", "AppLock", "-1");
        }
    }

    /**
     * Runs when the grant broadcast arrives; a subclass returning true keeps the activity open and
     * handles navigation itself.
     */
    protected boolean trackUsageAccessPopup() {
        // track Usage access popup: approved
        StatisticEventLogger.logClick("Enable",
                "UsageAccessPopup", "AppLock", "200");
        return false;
    }

    protected void checkUsageAccess(final boolean fromBackPressed) {
        // With access already granted the guide closes at once; otherwise the left button leaves
        // and the right button opens the guide again.
        if (!UsageAccessHelper.isUsageAccessSatisfied(AppLockPermissionGuideActivity.this)) {
            if (usageAccessDialog == null) {
                usageAccessDialog = new MessageDialog(this);
                usageAccessDialog.setMessage(R.string.applock_usage_access_tips_dialog);
                usageAccessDialog.setLeftText(R.string.applock_usage_access_tips_dialog_no);
                usageAccessDialog.setRightText(R.string.applock_usage_access_tips_dialog_yes);
                usageAccessDialog.listener = new MessageDialog.ButtonListener() {
                    @Override
                    public void onLeftClick(MessageDialog dialog) {
                        UiUtils.dismissDialogSafely(dialog);
                        finishGuide(fromBackPressed);
                    }
                    @Override
                    public void onRightClick(MessageDialog dialog) {
                        UiUtils.dismissDialogSafely(dialog);
                        showAccessibilityGuide();
                    }
                };
            }
            UiUtils.showDialogSafely(usageAccessDialog);
        } else {
            finishGuide(fromBackPressed);
        }
    }

    /**
     * fromBackPressed is not read here; only shouldBackToHome decides whether the bridge activity
     * starts before finish().
     */
    protected void finishGuide(boolean fromBackPressed) {
        if (shouldBackToHome) {
            AppLockLauncher.startBridgeActivity(getApplicationContext());
        }
        finish();
    }

    final void unregisterPrivilegeReceiver() {
        if (privilegeReceiver != null) {
            try {
                if (DEBUG) {
                    Log.v(TAG, "unregister privillege receiver");
                }
                // If unregisterReceiver throws, the field stays set and a later call tries again.
                unregisterReceiver(privilegeReceiver);
                privilegeReceiver = null;
            } catch (Exception e) {
                if (DEBUG) {
                    Log.e(TAG, "", e);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        checkUsageAccess(true);
    }

}
