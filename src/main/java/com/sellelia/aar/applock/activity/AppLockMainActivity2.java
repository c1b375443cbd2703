/*
 * Shows installed apps in a "recommended" group and an "others" group, lets the user tick apps to
 * lock or unlock, and paints a header that reflects how many apps are locked. Work is split
 * between two handlers. workHandler runs on NonUiLooper: it builds the groups once from onCreate
 * (MSG_LOAD_APPS) and re-filters them on each onResume (MSG_REFRESH_DATA_BASE). It then queues
 * messages to uiHandler, which stops the spinner, binds and refreshes the list, and redraws the
 * header. The groups field keeps the full group list so that onCleared can restore it after search
 * results from onResults have replaced the adapter's groups.
 */
package com.sellelia.aar.applock.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelia.aar.applock.AppLockLauncher;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.base.BaseProtectedActivity;
import com.sellelia.aar.applock.imageloader.ImageLoader;
import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.i.a.ItemGroup;
import com.sellelia.aar.applock.i.a.SearchItem;
import com.sellelia.aar.applock.i.a.Selectable;
import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.j.LockedAppsPrefs;
import com.sellelia.aar.applock.search.SearchBarLayout;
import com.sellelia.aar.applock.search.SearchGroup;
import com.sellelia.aar.applock.track.PrefCounter;
import com.sellelia.aar.applock.track.StatisticEventLogger;
import com.sellelia.aar.applock.track.StatisticsManager;
import com.sellelia.aar.applock.usage.UsageAccessHelper;
import com.sellelia.aar.applock.utils.AppsLoader;
import com.sellelia.aar.applock.utils.LockedAppsHelper;
import com.sellelia.aar.applock.utils.NonUiLooper;
import com.sellelia.aar.applock.utils.PackageChecker;
import com.sellelia.aar.applock.utils.ToastUtils;
import com.sellelia.aar.applock.utils.UiUtils;
import com.sellelia.aar.applock.widget.CustomToast;
import com.sellelia.aar.applock.widget.expandable.StickyExpandableAdapter;
import com.sellelia.aar.applock.widget.expandable.StickyHeaderExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Receives clicks from the title bar buttons, search results and clears from SearchBarLayout, and
 * check toggles from the adapter's rows.
 */
public class AppLockMainActivity2 extends BaseProtectedActivity implements View.OnClickListener,
        SearchBarLayout.SearchCallback, StickyExpandableAdapter.ExpandableListener {
    /**
     * When false, every Log call guarded by DEBUG is skipped.
     */
    private static final boolean DEBUG = AppConfig2.debug;
    private static final String TAG = "LockMainActivity2";

    /**
     * Codes in the 100 range are handled only by uiHandler; the 200 range below is handled only by
     * workHandler, so the two switch statements never share a code.
     */
    private static final int MSG_REFRESH_LIST = 100;
    private static final int MSG_REFRESH_ADAPTER = 101;
    private static final int MSG_UPDATE_HEADER = 102;
    private static final int MSG_UPDATE_START_LOADING = 103;
    private static final int MSG_UPDATE_STOP_LOADING = 104;
    private static final int MSG_LOAD_EXPAND_LIST = 105;

    private static final int MSG_LOAD_APPS = 200;
    private static final int MSG_REFRESH_DATA_BASE = 201;

    /**
     * Broadcast from onResume each time the password is set up.
     */
    private static final String ACTION_CHANGE_LOCK = "com.sellelia.aar.applock.ACTION_CHANGE_LOCK";

    private ImageView backButton;
    private ImageView searchButton;
    private ImageView settingButton;
    private ImageView upHintImage;
    private ImageView permissionBtn;
    private RelativeLayout headerLayout;
    private TextView warningTitle;
    private TextView warningDescription;
    private StickyHeaderExpandableListView listView;
    private ImageView loadingView;
    private ObjectAnimator loadingAnimator;

    private StickyExpandableAdapter adapter;

    /**
     * Read in handleIntent; when true, handleBack finishes without calling
     * AppLockLauncher.startTargetActivity.
     */
    private static final String EXTRA_JUST_FINISH = "extra_just_finish";

    /**
     * Set from LockedAppsHelper.isPasswordInitialized in onResume and false until the first
     * onResume; it steers the adapter's locked status, header colors, toasts and which statistics
     * codes are logged.
     */
    private boolean hasPermission;
    private CustomToast toast;

    private SearchBarLayout searchBar;
    private View titleBar;

    /**
     * Built by MSG_LOAD_APPS. The same SearchGroup objects are reused by MSG_REFRESH_DATA_BASE,
     * and onCleared hands them back to the adapter.
     */
    private List<ItemGroup> groups;

    private boolean justFinish;

    /**
     * Per-instance flag, so the usage time and counters in onResume are written once per activity
     * instance rather than on every resume.
     */
    private boolean loggedUsage;

    /**
     * Does nothing for a null context. A user who is logged in but lacks usage access is sent to
     * the permission guide instead. FLAG_ACTIVITY_NEW_TASK is required when starting from a
     * non-Activity context. CLEAR_TOP removes any activities that sit above an existing instance
     * in the task.
     */
    public static void start(Context context) {
        if (context != null) {
            if (AppLockPasswordInitActivity.isLoggedIn(context) && !UsageAccessHelper.isUsageAccessSatisfied(context)) {
                AppLockPermissionGuideActivity.start(context);
            } else {
                Intent intent = new Intent(context, AppLockMainActivity2.class);
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Order matters here: workHandler must exist and the views must be bound before the messages
     * at the end are sent, because both handlers use searchBar, the adapter and the list.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_main2);
        setStatusBarColor(getResources().getColor(R.color.al_color_common_status_bar));

        StatisticsManager.logFunction(1033);

        // Runs on NonUiLooper's looper, so app loading and the installed-package checks stay off
        // the main thread; results reach the UI only through uiHandler.
        workHandler = new Handler(NonUiLooper.getLooper()) {
            @Override public final void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_LOAD_APPS:
                        AppsLoader.loadApps(getApplicationContext());
                        // Clearing this flag here makes the first-launch check in onCreate false
                        // on later creations.
                        AppLockPrefs.putBoolean(getApplicationContext(), "key_first_launch", false);

                        // Lock the recommended apps only once
                        if (!AppLockPrefs.getBoolean(getApplicationContext(), "save_recommend_data_before", false)) {
                            // The once-only flag is set only when featured apps exist, so a load
                            // that finds none leaves it unset and the recommended apps are locked
                            // on a later load.
                            if (AppsLoader.featuredApps != null && !AppsLoader.featuredApps.isEmpty()) {
                                for (Selectable app : AppsLoader.featuredApps) {
                                    // The item's label is the key used for locking here, in
                                    // onAppChecked, and in the installed check of
                                    // MSG_REFRESH_DATA_BASE.
                                    LockedAppsPrefs.addLockedApp(((SearchItem) app).label);
                                }
                                // Adds are kept in memory until saveLockedApps writes them all at
                                // once; onAppChecked follows the same add-then-save order.
                                LockedAppsPrefs.saveLockedApps();
                                // Skip next time
                                AppLockPrefs.putBoolean(getApplication(), "save_recommend_data_before", true);
                            }
                        }

                        // Each group is added only when its source list is non-empty, so groups
                        // holds zero, one or two entries. Each group's items are a copy, so later
                        // removals from AppsLoader's lists do not change the group's list.
                        groups = new ArrayList<>();
                        if (AppsLoader.featuredApps != null && AppsLoader.featuredApps.size() > 0) {
                            SearchGroup recommendGroup = new SearchGroup();
                            recommendGroup.title = getString(R.string.applock_main_group_list_title_recommend);
                            recommendGroup.items = new ArrayList<>(AppsLoader.featuredApps);
                            recommendGroup.count = 1;
                            recommendGroup.expanded = true;
                            groups.add(recommendGroup);
                        }
                        if (AppsLoader.otherApps != null && AppsLoader.otherApps.size() > 0) {
                            SearchGroup otherGroup = new SearchGroup();
                            otherGroup.title = getString(R.string.applock_main_group_list_title_others);
                            otherGroup.items = new ArrayList<>(AppsLoader.otherApps);
                            otherGroup.count = 2;
                            otherGroup.expanded = true;
                            groups.add(otherGroup);
                        }
                        // Put all apps in the search bar
                        List<SearchItem> searchItems = new ArrayList<>();
                        // Flattens every group into one list for the search bar; each element is
                        // cast to SearchItem.
                        for (int i = 0; i < groups.size(); i++) {
                            ItemGroup group = groups.get(i);
                            List<? extends Selectable> items = group.getItems();
                            for (Selectable item: items) {
                                searchItems.add((SearchItem) item);
                            }
                        }
                        searchBar.setApps(searchItems);

                        // uiHandler handles these in the order sent: the adapter is notified, the
                        // spinner stops, the adapter is bound to the list, and only then is the
                        // list refreshed.
                        if (adapter != null) {
                            adapter.setGroups(groups);
                            uiHandler.obtainMessage(MSG_REFRESH_ADAPTER).sendToTarget();
                            uiHandler.obtainMessage(MSG_UPDATE_STOP_LOADING).sendToTarget();
                            uiHandler.obtainMessage(MSG_LOAD_EXPAND_LIST).sendToTarget();
                            uiHandler.obtainMessage(MSG_REFRESH_LIST).sendToTarget();
                        }
                        break;
                    // For each group, copies each item's locked state from LockedAppsPrefs into
                    // exempt and keeps only the items whose package is still installed. Example: a
                    // group of 5 with one uninstalled app yields 4 filtered items, and that app is
                    // also removed from its AppsLoader list, which lowers the featured count shown
                    // in the header.
                    case MSG_REFRESH_DATA_BASE:
                        if (adapter != null) {
                            // This local list holds the same SearchGroup objects as the field, so
                            // replacing their items in the posted runnable also changes what
                            // onCleared later restores.
                            List<ItemGroup> groups = new ArrayList<>();
                            final List<List<Selectable>> filteredItems = new ArrayList<>();
                            if (AppLockMainActivity2.this.groups != null) {
                                for (int i = 0, size = AppLockMainActivity2.this.groups.size(); i < size; i++) {
                                    ItemGroup itemGroup = (ItemGroup) AppLockMainActivity2.this.groups.get(i);
                                    List<Selectable> items = new ArrayList<>();
                                    SearchGroup group = (SearchGroup) itemGroup;
                                    for (SearchItem item : (List<SearchItem>) (List) group.items) {
                                        if (LockedAppsPrefs.isLockedApp(item.label)) {
                                            // exempt mirrors the locked state; onAppChecked reads
                                            // it to decide between locking and unlocking.
                                            item.exempt = true;
                                        } else {
                                            item.exempt = false;
                                        }
                                        if (PackageChecker.isPackageInstalled(getApplicationContext(), item.label)) {
                                            items.add(item);
                                        } else {
                                            // Drop apps that are no longer installed
                                            if (AppsLoader.featuredApps.contains(item)) {
                                                AppsLoader.featuredApps.remove(item);
                                            } else {
                                                AppsLoader.otherApps.remove(item);
                                            }
                                        }
                                    }
                                    filteredItems.add(items);
                                    groups.add(group);
                                }
                            }
                            final List<ItemGroup> refreshedGroups = groups;
                            // Index i of filteredItems matches index i of refreshedGroups, because
                            // the loop above adds exactly one entry to each per group. The swap of
                            // items, setGroups and notifyDataSetChanged all happen together on the
                            // UI thread.
                            uiHandler.post(new Runnable() {
                                @Override public void run() {
                                    for (int i = 0; i < refreshedGroups.size(); i++) {
                                        ((SearchGroup) refreshedGroups.get(i)).items = filteredItems.get(i);
                                    }
                                    adapter.setGroups(refreshedGroups);
                                    adapter.notifyDataSetChanged();

                                    // Put all apps in the search bar
                                    List<SearchItem> appItems = new ArrayList<>();
                                    for (int i = 0; i < refreshedGroups.size(); i++) {
                                        ItemGroup group = refreshedGroups.get(i);
                                        List<? extends Selectable> items = group.getItems();
                                        for (Selectable item: items) {
                                            appItems.add((SearchItem) item);
                                        }
                                    }
                                    searchBar.setApps(appItems);
                                }
                            });
                            // Both messages are queued after the posted runnable on the same
                            // handler, so they run after the new groups have been set.
                            uiHandler.obtainMessage(MSG_REFRESH_ADAPTER).sendToTarget();
                            uiHandler.obtainMessage(MSG_UPDATE_HEADER).sendToTarget();
                        }
                        break;
                }
            }
        };

        headerLayout = (RelativeLayout) findViewById(R.id.applock_main2_up_layout);
        backButton = (ImageView) findViewById(R.id.applock_main2_back_btn);
        searchButton = (ImageView) findViewById(R.id.applock_main2_search_btn);
        settingButton = (ImageView) findViewById(R.id.applock_main2_setting_btn);
        upHintImage = (ImageView) findViewById(R.id.applock_main2_up_hint_img);
        permissionBtn = (ImageView) findViewById(R.id.applock_main2_permisson_btn);
        warningTitle = (TextView) findViewById(R.id.applock_main2_up_warning_title);
        warningDescription = (TextView) findViewById(R.id.applock_main2_up_warning_description);
        listView = findViewById(R.id.applock_main2_listview);
        titleBar = findViewById(R.id.titlebar_linear_layout);
        loadingView = (ImageView) findViewById(R.id.applock_main2_loading_image);
        searchBar = (SearchBarLayout) findViewById(R.id.applock_main2_search_linear);
        searchBar.setSearchCallback(this);
        // Gives the search bar the title bar and the settings button as its reveal views.
        searchBar.setRevealView(titleBar, settingButton);

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        permissionBtn.setOnClickListener(this);

        // onResume has not run yet, so hasPermission still holds its default of false and the
        // condition is true. An adapter with an empty list is created here, and the real groups
        // arrive through MSG_LOAD_APPS.
        if (adapter == null) {
            if (AppLockPrefs.getBoolean(getApplicationContext(), "key_first_launch", true) || !hasPermission) {
                adapter = new StickyExpandableAdapter(getApplicationContext(), Collections.EMPTY_LIST);
            }
            adapter.showLockedStatus = hasPermission;
            adapter.listener = this;
            // The adapter also handles group header clicks on the list.
            listView.setOnGroupClickListener(adapter);
        }

        // The spinner starts on the UI thread while the load runs on the worker;
        // MSG_UPDATE_STOP_LOADING, sent after the load, hides it.
        uiHandler.obtainMessage(MSG_UPDATE_START_LOADING).sendToTarget();
        workHandler.obtainMessage(MSG_LOAD_APPS).sendToTarget();
        // Reads the launch intent's extras now; later intents come through onNewIntent.
        handleIntent(getIntent());
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * justFinish is overwritten only when the intent carries extras. An intent without extras
     * keeps the previous value, and extras without the key give false.
     */
    private void handleIntent(final Intent intent) {
        if (DEBUG) Log.v(TAG, "intent = " + intent);
        if (intent != null) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                justFinish = bundle.getBoolean(EXTRA_JUST_FINISH);
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Read on every resume, so a password set up while this screen was in the background takes
        // effect on return.
        hasPermission = LockedAppsHelper.isPasswordInitialized(getApplicationContext());
        if (DEBUG) Log.d(TAG, "hasPermissionAndLoggedIn=" + hasPermission);

        checkSettingBtnVisible();
        // On the first resume this queues behind MSG_LOAD_APPS on the same looper, so groups has
        // already been built when it runs.
        workHandler.obtainMessage(MSG_REFRESH_DATA_BASE).sendToTarget();
        if (hasPermission) {

            // Sets the flag that isProxyStarted reports; nothing in this class sets it back to
            // false.
            AppLockPrefs.putBoolean(getApplication(), "sp_key_start_proxy", true);
            sendBroadcast(new Intent(ACTION_CHANGE_LOCK));

            // The first resume with a password set up logs one event code and records that fact;
            // later resumes log a different code.
            final boolean hasLogged = AppLockPrefs.getBoolean(getApplicationContext(), "sp_key_is_applock_launched", false);
            if (hasLogged) {
                StatisticsManager.logFunction(1072);
            } else {
                AppLockPrefs.putBoolean(getApplicationContext(), "sp_key_is_applock_launched", true);
                StatisticsManager.logFunction(1071);
            }
            if (DEBUG) Log.d(TAG, "onResume | hasLoggedUsageCount: " + loggedUsage);
            if (!loggedUsage) {
                AppLockPrefs.putLong(getApplicationContext(), "track_time_app_lock", System.currentTimeMillis());
                // Count app lock usage
                PrefCounter.increment(getApplicationContext(), "track_count_func_all");
                PrefCounter.increment(getApplicationContext(), "track_count_app_lock");
                loggedUsage = true;
            }
            // Stores 999, the same action value handleBack passes to AppLockLauncher when
            // hasPermission is true.
            AppLockPrefs.putInteger(getApplicationContext(), "SP_KEY_LAST_USER_ACTION", 999);
        } else {
            StatisticsManager.logFunction(1070);
        }

        if (searchBar != null) {
            // A search left open when the activity went to the background is closed on return.
            searchBar.hideSearchIfVisible();
        }
    }

    /**
     * Returns false for a null context or when onResume has never stored the flag.
     */
    public static boolean isProxyStarted(Context context) {
        if (context != null) {
            return AppLockPrefs.getBoolean(context, "sp_key_start_proxy", false);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the search button reveals the search bar after
        // telling it the current permission state.
        int id = v.getId();
        if (id == R.id.applock_main2_back_btn) {
            handleBack();
        } else if (id == R.id.applock_main2_search_btn) {
            StatisticsManager.logFunction(1041);
            if (searchBar != null) {
                searchBar.setUsageAccessStatus(hasPermission);
                searchBar.setSearchVisible(true);
            }
        } else if (id == R.id.applock_main2_setting_btn) {
            StatisticsManager.logFunction(1002);
            AppLockSettingActivity2.start(this);
        } else if (id == R.id.applock_main2_permisson_btn) {
            StatisticsManager.logFunction(1064);
            searchBar.hideSearchIfVisible();
            // A logged-in user must verify the password before the permission guide; a user who is
            // not logged in is sent to set one up first.
            if (AppLockPasswordInitActivity.isLoggedIn(getApplicationContext())) {
                AppLockVerifyPasswordActivity.startVerify(this, "act_main", "act_permission_guide");
            } else {
                AppLockPasswordInitActivity.start(this);
            }
        } else if (id == android.R.id.home) {
            searchBar.hideSearchIfVisible();
        }
    }

    @Override public void onBackPressed() {
        handleBack();
    }

    /**
     * If the search bar is open, hideSearchIfVisible closes it and the press goes no further.
     * Otherwise, unless justFinish was passed in, the target activity is started with action 999
     * when hasPermission is true or -1 when it is false, and the activity finishes.
     */
    private void handleBack() {
        if (searchBar == null || !searchBar.hideSearchIfVisible()) {
            if (!justFinish) {
                int action = -1;
                if (hasPermission) {
                    action = 999;
                }
                AppLockLauncher.startTargetActivity(getApplicationContext(), action);
            }
            finish();
        }
    }

    @Override protected void onStop() {
        super.onStop();
        UiUtils.hideKeyboard(this);
    }

    /**
     * The settings button is shown only when the user is logged in and usage access is granted;
     * otherwise it is GONE.
     */
    private void checkSettingBtnVisible() {
        if (settingButton != null) {
            boolean hasLogin = AppLockPasswordInitActivity.isLoggedIn(getApplicationContext());
            boolean hasUsageStatusPermission = UsageAccessHelper.isUsageAccessSatisfied(getApplicationContext());

            if (DEBUG) Log.d(TAG, "checkSettingBtnVisible-->isLogin:" + hasLogin + " hasUsageStatusPermission:" + hasUsageStatusPermission);
            settingButton.setVisibility(hasLogin && hasUsageStatusPermission ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. One CustomToast is created
     * lazily and reused, with its message replaced on each call.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override public final void run() {
                if (toast == null) {
                    toast = new CustomToast(getApplicationContext());
                }
                toast.setMessage(message);
                ToastUtils.showToastSafely(toast.toast);
            }
        });
    }

    /**
     * The adapter has already flipped item.exempt, so true means the user just checked the app
     * (lock it) and false means they unchecked it (unlock it). Different statistics codes are
     * logged depending on hasPermission. The toast formats item.appName into the tip string, for
     * example a locked app named "Mail" fills the tip's placeholder with "Mail". The change is
     * saved after every toggle, and the header is recounted only when a password is set.
     */
    @Override public final void onAppChecked(SearchItem item) {
        if (item != null) {
            if (item.exempt) {
                if (hasPermission) {
                    StatisticsManager.logFunction(1030);
                    StatisticEventLogger.logListEdit("App Lock", "Add", item.label, "AppLockMainPage");
                } else {
                    StatisticsManager.logFunction(1065);
                }
                LockedAppsPrefs.addLockedApp(item.label);
                if (DEBUG) Log.d(TAG, item.label + " is checked");
                if (hasPermission) {
                    showToast(String.format(Locale.US, getString(R.string.applock_tips_new_locked_app), item.appName));
                }
            } else {
                if (hasPermission) {
                    StatisticsManager.logFunction(1031);
                    StatisticEventLogger.logListEdit("App Lock", "Remove", item.label, "AppLockMainPage");
                } else {
                    StatisticsManager.logFunction(1066);
                }
                LockedAppsPrefs.removeLockedApp(item.label);
                if (DEBUG) Log.d(TAG, item.label + " is unchecked");
                if (hasPermission) {
                    showToast(String.format(Locale.US, getString(R.string.applock_tips_new_unlocked_app), item.appName));
                }
            }
            LockedAppsPrefs.saveLockedApps();
            if (hasPermission) {
                uiHandler.obtainMessage(MSG_UPDATE_HEADER).sendToTarget();
            }
        }
    }

    /**
     * Shows the search result groups without touching the groups field, so onCleared can restore
     * the full list.
     */
    @Override public final void onResults(List<ItemGroup> itemGroups) {
        if (adapter != null) {
            adapter.setGroups(itemGroups);
            adapter.notifyDataSetChanged();
            listView.refresh();
        }
    }

    /**
     * Restores the full group list after a search is cleared, including any items already filtered
     * by MSG_REFRESH_DATA_BASE.
     */
    @Override public final void onCleared() {
        if (adapter != null) {
            adapter.setGroups(groups);
            adapter.notifyDataSetChanged();
            listView.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears only the image loader's heavy cache when this activity is destroyed.
        ImageLoader.getInstance(getApplicationContext()).clearHeavyCache();
    }

    /**
     * Created with the no-argument Handler constructor during field initialization, so it binds to
     * the main thread's looper, where the activity is constructed. The isFinishing checks skip
     * list and adapter refreshes while the activity is closing.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) { case MSG_REFRESH_LIST:
                    if (!isFinishing() && listView != null) {
                        listView.refresh();
                    }
                    break;
                case MSG_REFRESH_ADAPTER:
                    if (!isFinishing() && adapter != null) {
                        // The adapter's locked status follows the latest value read in onResume
                        // each time it is refreshed.
                        adapter.showLockedStatus = AppLockMainActivity2.this.hasPermission;
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_UPDATE_HEADER: {
                    List lockedApps = LockedAppsPrefs.getLockedAppList();
                    // A null list from the prefs counts as zero locked apps.
                    final int totalLocked = (lockedApps == null ? 0 : lockedApps.size());
                    if (DEBUG) Log.d(TAG, "totalLocked: " + totalLocked);
                    // Stays empty when there are no featured apps; a non-empty value is formatted
                    // into the header title.
                    String featuredAppsCount = "";
                    if (AppsLoader.featuredApps != null && AppsLoader.featuredApps.size() > 0) {
                        featuredAppsCount = String.valueOf(AppsLoader.featuredApps.size());
                    }

                    final int colorById;
                    final int iconId;
                    final int tipId;
                    final String tip;
                    // There are three cases. With a password set and at least one locked app, the
                    // header uses the common color and lock icon, and the locked count is
                    // formatted into the description (3 locked apps gives "3"). With a password
                    // set but nothing locked, it uses red, the eye icon and the empty texts.
                    // Without a password, it uses red and the eye icon, and shows a title only
                    // when featured apps exist.
                    if (AppLockMainActivity2.this.hasPermission) {
                        if (totalLocked > 0) {
                            colorById = getResources().getColor(R.color.color_common_color);
                            iconId = R.drawable.ic_applock_bg_lock;
                            tipId = R.string.applock_main_warning_title_open;
                            tip = String.format(Locale.US, AppLockMainActivity2.this.getString(R.string.applock_main_warning_description_open), "" + totalLocked);
                        } else {
                            colorById = getResources().getColor(R.color.applock_main_activity_red);
                            iconId = R.drawable.ic_applock_bg_eye;
                            tipId = R.string.applock_main_warning_title_open_empty;
                            tip = AppLockMainActivity2.this.getString(R.string.applock_main_warning_description_open_empty);
                        }
                    } else {
                        colorById = getResources().getColor(R.color.applock_main_activity_red);
                        iconId = R.drawable.ic_applock_bg_eye;
                        if (TextUtils.isEmpty(featuredAppsCount)) {
                            // -1 marks that there is no title; the check below hides the title
                            // view instead of formatting a string.
                            tipId = -1;
                        } else {
                            tipId = R.string.applock_main_warning_title_close;
                        }
                        tip = AppLockMainActivity2.this.getString(R.string.applock_main_warning_description_close);
                    }
                    setStatusBarColor(colorById);
                    headerLayout.setBackgroundColor(colorById);
                    upHintImage.setImageResource(iconId);
                    permissionBtn.setVisibility(hasPermission ? View.GONE : View.VISIBLE);
                    // The white description color is set only in the no-title branch, and nothing
                    // here sets it back, so it stays white for later header updates.
                    if (tipId >= 0) {
                        warningTitle.setVisibility(View.VISIBLE);
                        warningTitle.setText(String.format(Locale.US, AppLockMainActivity2.this.getString(tipId), featuredAppsCount));
                    } else {
                        warningTitle.setVisibility(View.GONE);
                        warningDescription.setTextColor(Color.WHITE);
                    }
                    warningDescription.setVisibility(View.VISIBLE);
                    warningDescription.setText(tip);
                    break;
                }
                // One full counter-clockwise turn every 1000 ms, repeated until cancelled. The
                // animator is created lazily and reused if start arrives twice.
                case MSG_UPDATE_START_LOADING:
                    loadingView.setVisibility(View.VISIBLE);
                    if (loadingAnimator == null) {
                        loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, -360f)
                                .setDuration(1000);
                        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    }
                    loadingAnimator.start();
                    break;
                case MSG_UPDATE_STOP_LOADING:
                    if (loadingAnimator != null) {
                        // Dropping the animator after cancelling means the next start builds a
                        // fresh one.
                        loadingAnimator.cancel();
                        loadingAnimator = null;
                    }
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    break;
                case MSG_LOAD_EXPAND_LIST:
                    if (listView != null) {
                        // Binds the adapter only after the groups are loaded, so the list first
                        // renders with real data; the adapter fills both parameters.
                        listView.bindAdapter(adapter, adapter);
                    }
                    break;
            }
        }
    };

    /**
     * Assigned in onCreate. Field initializers run before onCreate, so this null does not
     * overwrite the handler created there.
     */
    private Handler workHandler = null;
}
