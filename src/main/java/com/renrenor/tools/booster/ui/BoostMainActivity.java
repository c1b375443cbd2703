/*
 * Runs the memory boost screen. On create it animates the used-memory percentage and the header
 * colour, starts a ProcessListLoader scan, and fills a sticky expandable list of ProcessGroup
 * entries through a ProcessListAdapter, with every view change funnelled through uiHandler
 * messages. The boost button routes through the RunningProcessCleaner callback either to
 * AuthorizationDialog or to boostSelected, which cleans the selection with a ProcessCleanCallback
 * that opens the result page. Groups of type 2 need accessibility, so touching them while
 * accessibilityEnabled is false opens UsageAccessDialog, and a broadcast receiver waits for the
 * service to be turned on. processGroups is the list shared by the adapter, the receivers, the
 * dialogs and the loader callbacks, and each change to it is followed by message 1.
 */
package com.renrenor.tools.booster.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonlib.image.ImageLoader;
import com.android.commonlib.icon.IconSource;
import com.android.commonlib.icon.PackageIconSource;
import com.android.commonlib.util.SizeFormatter;
import com.android.commonlib.util.ToastHelper;
import com.android.commonlib.widget.expandable.StickyHeaderExpandableListView;
import com.android.commonlib.widget.expandable.item.ExpandableChild;
import com.android.commonlib.widget.expandable.item.GroupItem;
import com.sellelia.aar.applock.j.AppLockSafeCalls;
import com.lib.ads.AdListener;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.behavior.BehaviorRecords;
import com.renrenor.tools.booster.common.ActivityTracker;
import com.renrenor.tools.booster.common.AdHelper;
import com.renrenor.tools.booster.common.BoosterUiController;
import com.renrenor.tools.booster.common.SystemUtils;
import com.renrenor.tools.booster.dialog.RootPermissionDialog;
import com.renrenor.tools.booster.model.CheckListener;
import com.renrenor.tools.booster.model.ProcessGroup;
import com.renrenor.tools.booster.model.SelectionListener;
import com.renrenor.tools.booster.model.adapter.ProcessListAdapter;
import com.renrenor.tools.booster.service.BaseMainService;
import com.renrenor.tools.booster.whitelist.UserWhiteListActivity;
import com.obvabex.accessibility.monitor.AccessibilityUtils;
import com.obvabex.taskmanager.TaskManagerConfig;
import com.obvabex.taskmanager.processclear.ProcessRunningInfo;
import com.obvabex.taskmanager.processclear.RunningProcessFetcher;


import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 加速详情界面
 */
public class BoostMainActivity extends ProcessBaseActivity
    implements View.OnClickListener {
  /**
   * Read once in onCreate for the percentage; ProcessCleanCallback passes it to MemoryMonitor when
   * a clean finishes.
   */
  long availableMemory;
  /**
   * Freeable memory from the loader, scaled by 1024 before SizeFormatter formats it. When it is
   * above 0 the hint shows the selected size, otherwise the selected count.
   */
  long freeableMemory;
  /**
   * Gates checking of type-2 groups. It is refreshed from boostHelper in onCreate and in each
   * onResume, and set by the accessibility broadcast and by message 11.
   */
  boolean accessibilityEnabled;
  /**
   * Set when a type-2 group or child is touched without accessibility, and cleared when
   * UsageAccessDialog is dismissed. While it is set, the enable broadcast restarts this page
   * instead of boosting.
   */
  boolean waitingForAccessibility;
  /**
   * Application context set in onCreate; receivers, stats and the dialogs use it.
   */
  Context context;
  ProcessListAdapter processAdapter;
  /**
   * Icon loader that ProcessDeleteDialog uses with processInfoHolder; it is released in onDestroy.
   */
  ImageLoader processManager;
  IconSource processInfoHolder;
  /**
   * Set to null in onDestroy, which is why every sender checks it first.
   */
  Handler uiHandler;
  /* package */ int callerId = -1;
  /**
   * True from ProcessCleanCallback.onDataLoaded until the clean finishes or is cancelled;
   * boostSelected does nothing while it is set.
   */
  boolean boosting = false;
  /**
   * Set once the loader reports freeable memory above 0. It stops the percentage animation, lets
   * the slide animations re-check the selection, and with adsLoaded gates message 5.
   */
  boolean animationFinished = false;
  /**
   * Set when the percentage animation ends or is cancelled. Message 5 goes out only when this and
   * animationFinished are both true, sent by whichever of the two is set last.
   */
  boolean adsLoaded = false;
  /**
   * Cleaner named "MemoryBoostPage"; its callback decides between the guide dialog and an
   * immediate boost.
   */
  RunningProcessCleaner boostHelper;
  /**
   * ProcessCleanCallback inserts a memory log row through it for each process it scans.
   */
  ContentResolver contentResolver;
  /* package */ ProcessListLoader presenter;
  /**
   * Removes uninstalled packages from type-0 groups.
   */
  private BroadcastReceiver packageReceiver;
  /**
   * Registered only by createContentLayout while the settings page is open. On the enable
   * broadcast it closes the guide overlay and unregisters itself. It then either restarts the
   * page, when the tap came from a type-2 item, or checks the first type-2 group and boosts at
   * once.
   */
  private BroadcastReceiver accessibilityReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent == null || !"BROADCAST_ACCESSIBILITY_ENABLED".equals(intent.getAction())) {
        return;
      } else {
        if (accessibilityGuide != null && accessibilityGuide.isShown()) {
          accessibilityGuide.dismiss();
          accessibilityGuide = null;
        }
        shouldUseStatusBar();
        accessibilityEnabled = true;

        if (waitingForAccessibility) {
          EventTracker.logClick("Enable", "AccessibilityPopup", "Check", null,
              "200", null);
          Intent i = new Intent(BoostMainActivity.this.context, BoostMainActivity.class);
          i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
              Intent.FLAG_ACTIVITY_CLEAR_TASK);
          i.putExtra("restart", true);
          BoostMainActivity.this.context.startActivity(i);
        } else {
          if (!isFinishing()) {
            for (int i = 0; i < processGroups.size(); i += 1) {
              ProcessGroup group = processGroups.get(i);
              if (group != null && group.type == 2) {
                if (processAdapter != null) {
                  processAdapter.setGroupChecked(i, accessibilityEnabled);
                }
                break;
              }
            }
            // 直接hibernate
            boostSelected();
            EventTracker.logClick("Enable", "AccessibilityPopup", "Rocket", null,
                "200", null);
          }
        }
      }
    }
  };
  /**
   * The boost button's slide animation; it is cancelled before a new one starts, so at most one
   * slide runs.
   */
  private ObjectAnimator headerAnimator;
  /**
   * The three listeners are handed to AdHelper.loadAds in boostSelected. This one ignores both
   * events; the other two report a stat when their ad is shown.
   */
  private AdListener emptyAdListener = new AdListener() {
    @Override
    public final void onAdShown() {
      // do nothing
    }

    @Override
    public final void onAdResult(boolean status) {
      // do nothing
    }
  };
  private AdListener adListenerBoost = new AdListener() {
    @Override
    public final void onAdShown() {
      StatsManager.report(getApplicationContext(), 10444, 1);
    }

    @Override
    public final void onAdResult(boolean status) {
      // do nothing
    }
  };
  private AdListener adListenerRocket = new AdListener() {
    @Override
    public final void onAdShown() {
      StatsManager.report(getApplicationContext(), 10445, 1);
    }

    @Override
    public final void onAdResult(boolean status) {
      // do nothing
    }
  };
  private RelativeLayout memoryParentLayout;
  private RelativeLayout upLayout;
  private TextView memorySizeText;
  private TextView memoryUnitText;
  /* package */ TextView memoryTypeText;
  private ImageView boostStartButton;
  private ImageView whitelistButton;
  /* package */ ImageView backButton;
  private ImageView loadingImage;
  /**
   * Guide overlay shown over the settings page; it is dismissed and cleared when accessibility
   * turns on.
   */
  private AuthorizationWindow accessibilityGuide;
  private ObjectAnimator loadingAnimator;

  /**
   * One Toast is created lazily and reused by message 9, with its text replaced each time.
   */
  private Toast toast;

  // 是否启动过授权
  private boolean settingsRequested = false;
  /**
   * Keeps accessibilityReceiver from being registered or unregistered twice.
   */
  private boolean receiverRegistered = false;
  private long totalMemory;
  /**
   * Replaced as a whole by the loader callbacks and the whitelist result; the package receiver and
   * ProcessDeleteDialog edit the item lists of its groups in place.
   */
  final List<ProcessGroup> processGroups = new ArrayList<>();
  private StickyHeaderExpandableListView processListView;
  /**
   * The first message 1 attaches the adapter to the list view; later ones only push new groups.
   */
  private boolean listLoaded;
  private ImageView boostBackgroundImage;
  /**
   * Debounces the boost button: cleared 400 ms after each accepted tap.
   */
  private boolean boostClicked = false;
  private boolean boostDone = false;
  private RootPermissionDialog rootPermissionDialog;
  private boolean fromExtra;

  /**
   * Number and unit split from the formatted freeable size; case 5 shows them when the header
   * grows back in.
   */
  String memorySizeValue;
  String memorySizeUnit;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Where usage access is required but not granted, the guide activity is started and this one
    // finishes before any view, handler or receiver is set up.
    if (RunningProcessFetcher.isUsageAccessRequired() &&
        !RunningProcessFetcher.hasUsageAccess(getApplicationContext())) {
      Intent intent = new Intent(getApplicationContext(), BoostMainPermissionGuideActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtra("extra_back_btnfrom", 1);
      intent.putExtra("extra_back_pressed_from", 1);
      startActivity(intent);
      finish();
      return;
    }
    setContentView(R.layout.boost_main_layout_main);

    context = getApplicationContext();
    processManager = ImageLoader.getInstance(context);
    processInfoHolder = new PackageIconSource();
    contentResolver = getContentResolver();
    // Runs on the main thread, on which onCreate creates it. Messages from animator listeners, the
    // adapter observer, receivers, dialogs and loader callbacks are all applied here.
    uiHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          // Case 1: the first call attaches the adapter as the list's adapter, sticky header
          // source and group-click listener; later calls hand processGroups to the adapter and
          // redraw.
          case 1: {
            if (!listLoaded) {
              listLoaded = true;
              if (processListView != null) {
                processListView.setOnGroupClickListener(processAdapter);
                processListView.setAdapterWithHeader(processAdapter, processAdapter);
              }
            } else {
              processAdapter.setGroups(processGroups);
              processAdapter.notifyDataSetChanged();
            }
            if (memoryTypeText != null) {
              String val;
              // With freeable memory the hint shows the adapter's selected memory, scaled by 1024
              // like freeableMemory; otherwise the selected count is formatted into the whitelist
              // summary string.
              if (freeableMemory > 0) {
                // show hint: 已选XXX
                String sizeString = SizeFormatter.formatSize(processAdapter.memorySize * 1024L);
                val = getString(R.string.string_boost_main_selected) + sizeString;
              } else {
                String tmp = getString(R.string.boost_add_whitelist_summary2);
                val = String.format(Locale.US, tmp,
                    String.valueOf(processAdapter.getSelectedCount()));
              }
              memoryTypeText.setText(val);
            }
            // Posts message 2 only when the button disagrees with the selection: hide when nothing
            // is selected and it is visible, show when something is selected and it is GONE.
            if (boostStartButton != null) {
              if (!processAdapter.hasSelection()) {
                if (boostStartButton.getVisibility() == View.VISIBLE) {
                  if (uiHandler != null) {
                    Message msg2 = Message.obtain();
                    msg2.what = 2;
                    msg2.obj = false;
                    uiHandler.sendMessage(msg2);
                  }
                }
              } else if (boostStartButton.getVisibility() == View.GONE) {
                if (uiHandler != null) {
                  Message msg2 = Message.obtain();
                  msg2.what = 2;
                  msg2.obj = true;
                  uiHandler.sendMessage(msg2);
                }
              }
            }
          }
          break;

          // Case 2 slides the boost button on translationY: in from 360 px below over 300 ms, or
          // out over 200 ms and then GONE.
          case 2: {
            final boolean visible = (boolean) msg.obj;
            if (boostStartButton != null) {
              // Cancelling an animator also runs its onAnimationEnd, so the old slide's listener
              // may post another message 2 before the new slide starts.
              if (headerAnimator != null) {
                headerAnimator.cancel();
                headerAnimator = null;
              }
              if (visible) {
                boostStartButton.setVisibility(View.VISIBLE);

                headerAnimator = ObjectAnimator.ofFloat(boostStartButton,
                    "translationY", 360.0f, 0.0f).setDuration(300);
                headerAnimator.addListener(new AnimatorListenerAdapter() {
                  @Override
                  public void onAnimationEnd(Animator animation) {
                    boostStartButton.clearAnimation();
                    headerAnimator = null;
                    // Once loading is done, a selection that changed during the slide-in is
                    // corrected by sliding out again.
                    if (animationFinished && !processAdapter.hasSelection()) {
                      if (uiHandler != null) {
                        Message msg2 = Message.obtain();
                        msg2.what = 2;
                        msg2.obj = false;
                        uiHandler.sendMessage(msg2);
                      }
                    }
                  }
                });
                headerAnimator.start();
              } else {
                // The button stays VISIBLE while it slides out and becomes GONE only in the end
                // listener, so message 1 keeps seeing it as visible meanwhile.
                boostStartButton.setVisibility(View.VISIBLE);

                headerAnimator = ObjectAnimator.ofFloat(boostStartButton,
                    "translationY", 0.0f, 360.0f).setDuration(200);
                headerAnimator.addListener(new AnimatorListenerAdapter() {
                  @Override
                  public void onAnimationEnd(Animator animation) {
                    boostStartButton.clearAnimation();
                    headerAnimator = null;
                    boostStartButton.setVisibility(View.GONE);
                    // The mirror check: if something was selected during the slide-out, slide back
                    // in.
                    if (animationFinished && processAdapter.hasSelection()) {
                      if (uiHandler != null) {
                        Message msg2 = Message.obtain();
                        msg2.what = 2;
                        msg2.obj = true;
                        uiHandler.sendMessage(msg2);
                      }
                    }
                  }
                });
                headerAnimator.start();
              }
            }
          }
          break;

          // Case 3 shows the percentage string sent by the animator, such as "42%".
          case 3: {
            if (memorySizeText != null) {
              memorySizeText.setText((String) msg.obj);
            }
          }
          break;

          // Case 4 applies the visibility constant passed in arg1 to the unit label.
          case 4: {
            if (memoryUnitText != null) {
              memoryUnitText.setVisibility(msg.arg1);
            }
          }
          break;

          // Case 5 shrinks the memory header to nothing from its left edge, swaps the percentage
          // for the freeable size and unit, and grows it back. It relies on memorySizeValue and
          // memorySizeUnit already set by onLoadFinished.
          case 5: {
            memoryParentLayout.setPivotX(0);
            AnimatorSet animset = new AnimatorSet();
            ObjectAnimator xout = ObjectAnimator.ofFloat(memoryParentLayout, View.SCALE_X, 1f, 0f);
            ObjectAnimator yout = ObjectAnimator.ofFloat(memoryParentLayout, View.SCALE_Y, 1f, 0f);
            animset.playTogether(xout, yout);
            animset.addListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animationout) {

                memorySizeText.setText(memorySizeValue);
                memoryUnitText.setText(memorySizeUnit);
                memoryUnitText.setVisibility(View.VISIBLE);


                AnimatorSet animset = new AnimatorSet();
                ObjectAnimator xout = ObjectAnimator.ofFloat(memoryParentLayout, View.SCALE_X, 0f, 1f);
                ObjectAnimator yout = ObjectAnimator.ofFloat(memoryParentLayout, View.SCALE_Y, 0f, 1f);
                animset.playTogether(xout, yout);
                animset.start();
              }
            });
            animset.start();

          }
          break;
          // Case 6 shows the loading image and spins it counter-clockwise once a second without
          // end; the animator is created lazily and kept until case 7 cancels and drops it.
          case 6: {
            loadingImage.setVisibility(View.VISIBLE);
            if (loadingAnimator == null) {
              loadingAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation", 0f, -360f).
                  setDuration(1000);
              loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            }
            loadingAnimator.start();
          }
          break;

          case 7: {
            if (loadingAnimator != null) {
              loadingAnimator.cancel();
              loadingAnimator = null;
            }
            if (loadingImage != null) {
              loadingImage.setVisibility(View.GONE);
            }
          }
          break;
          // Case 8 asks the sticky list view to refresh itself after its groups change.
          case 8: {
            if (processListView != null) {
              processListView.refresh();
            }
          }
          break;

          // Case 9 shows msg.obj as a short toast through ToastHelper.
          case 9: {
            final String text = (String) msg.obj;
            if (toast == null) {
              toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
            }
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
            ToastHelper.showSafely(toast);
            break;
          }

          // Case 11 sets accessibilityEnabled when msg.obj says granted, or when the service is
          // both enabled and supported. The first type-2 group is then checked or unchecked to
          // match.
          case 11: {
            boolean granted = (boolean) msg.obj;
            boolean accessibility = AccessibilityUtils.isAccessibilityServiceEnabled(getApplicationContext());
            boolean supported = AccessibilityUtils.isAccessibilitySupported();
            accessibilityEnabled = granted || accessibility && supported;
            for (int i = 0; i < processGroups.size(); i += 1) {
              ProcessGroup group = processGroups.get(i);
              if (group != null && group.type == 2) {
                if (processAdapter != null) {
                  processAdapter.setGroupChecked(i, accessibilityEnabled);
                }
                break;
              }
            }
          }
          break;

          // Case 12 stores the root-permission choice from msg.obj under
          // sp_key_is_open_root_permission.
          case 12: {
            boolean useRootPermission = (boolean) msg.obj;
            SharedPrefsUtils.putBoolean(getApplicationContext(), "sp_key_is_open_root_permission", useRootPermission);
          }
          break;
          // Case 13 builds the root-permission dialog once and shows it; any exception from
          // showing is swallowed.
          case 13: {
            if (rootPermissionDialog == null) {
              rootPermissionDialog = new RootPermissionDialog(BoostMainActivity.this,
                  getString(R.string.root_bottom_dialog_title), getString(R.string.string_setting_list_item_open_root_permission_tips),
                  getString(R.string.applock_gp_reset_dialog_cancel));
            }

            try {
              SystemUtils.showDialogSafely(rootPermissionDialog);
            } catch (Exception e) {
            }
          }
          break;
          // Case 10 closes the root-permission dialog only if it exists and is showing.
          case 10: {
            if (rootPermissionDialog != null && rootPermissionDialog.isShowing()) {
              SystemUtils.dismissDialogSafely(rootPermissionDialog);
            }
            break;
          }
          default:
            break;
        }
      }
    };

    // An empty intent leaves callerId at -1.
    Intent i = getIntent();
    if (i != null) {
      callerId = i.getIntExtra("caller", -1);
      fromExtra = i.getBooleanExtra("extra_from", false);
    }

    processListView = (StickyHeaderExpandableListView) findViewById(R.id.boost_main_sticky_header_expandable_list_view);

    memoryParentLayout = (RelativeLayout) this.findViewById(R.id.boost_main_layout_up_memory_parent);
    upLayout = (RelativeLayout) this.findViewById(R.id.boost_main_layout_up_layout);
    memorySizeText = (TextView) this.findViewById(R.id.boost_main_layout_up_textview_size);
    memoryUnitText = (TextView) this.findViewById(R.id.boost_main_layout_up_textview_unit);
    memoryTypeText = (TextView) this.findViewById(R.id.boost_main_layout_up_textview_type);

    boostStartButton = (ImageView) this.findViewById(R.id.boost_main_image_boost_start);
    whitelistButton = (ImageView) this.findViewById(R.id.boost_main_layout_up_btn_whitelist);
    backButton = (ImageView) this.findViewById(R.id.boost_main_layout_up_layout_back);
    loadingImage = (ImageView) findViewById(R.id.boost_main_progress_loading);
    //背景图片
    boostBackgroundImage = (ImageView) this.findViewById(R.id.boost_main_layout_up_boost_image);
    boostStartButton.setOnClickListener(this);
    whitelistButton.setOnClickListener(this);
    backButton.setOnClickListener(this);

    // The adapter gets three hooks. The observer posts message 1 on every selection change; the
    // check and selection listeners block type-2 groups while accessibilityEnabled is false.
    if (processAdapter == null) {
      processAdapter = new ProcessListAdapter(context, processGroups);

      processAdapter.observer = new ProcessListAdapter.SelectionObserver() {
        @Override
        public void onSelectionChanged() {
          if (uiHandler != null) {
            uiHandler.sendEmptyMessage(1);
          }
        }
      };
      processAdapter.checkListener = new CheckListener() {
        @Override
        public boolean isChecked() {
          return accessibilityEnabled;
        }

        @Override
        public void onGroupChecked(int position, boolean isChecked) {
          // A tap on a type-2 group without accessibility asks for it instead of toggling. Types 0
          // and 2 flip to the inverse of isChecked, and other types ignore the tap.
          int type = processAdapter.getGroupViewType(position);
          if (!accessibilityEnabled && type == 2) {
            waitingForAccessibility = true;
            SystemUtils.showDialogSafely(new UsageAccessDialog(BoostMainActivity.this, BoostMainActivity.this).create());
            return;
          }
          if (processAdapter != null) {
            switch (type) {
              case 0:
              case 2:
                processAdapter.setGroupChecked(position, !isChecked);
                break;

              default:
                break;
            }
          }
        }
      };
      processAdapter.selectionListener = new SelectionListener() {

        @Override
        public boolean isChecked() {
          return accessibilityEnabled;
        }

        @Override
        public void onChildSelected(int groupPosition, int childPosition) {
          if (!accessibilityEnabled && processAdapter.getGroupViewType(groupPosition) == 2) {
            waitingForAccessibility = true;
            SystemUtils.showDialogSafely(new UsageAccessDialog(BoostMainActivity.this, BoostMainActivity.this).create());
          } else {
            // Selecting a child opens ProcessDeleteDialog with the group position, which it later
            // uses to remove the item from processGroups.
            ExpandableChild child = processAdapter.getChildItem(groupPosition, childPosition);
            if (child != null && child instanceof ProcessRunningInfo) {
              ProcessRunningInfo info = (ProcessRunningInfo) child;
              SystemUtils.showDialogSafely(new ProcessDeleteDialog(BoostMainActivity.this, BoostMainActivity.this, info, groupPosition).create());
            }
          }
        }

        @Override
        public void onChildCheckedChanged(int groupPosition,
                                          int childPosition, boolean isChecked) {
          if (!accessibilityEnabled && processAdapter.getGroupViewType(groupPosition) == 2) {
            waitingForAccessibility = true;
            SystemUtils.showDialogSafely(new UsageAccessDialog(BoostMainActivity.this, BoostMainActivity.this).create());
          } else {
            if (processAdapter != null) {
              ProcessListAdapter adapter = processAdapter;
              // The new state is the inverse of isChecked. The item is added to or removed from
              // selectedItems and updateSelection is told. For type-0 groups the choice is stored
              // in BehaviorRecords as 1 or 0, and the observer then posts message 1 even if no
              // child was found.
              boolean checked = !isChecked;
              GroupItem group = adapter.getGroupItem(groupPosition);
              if (group != null && group instanceof ProcessGroup) {
                ProcessGroup processGroup = (ProcessGroup) group;
                ExpandableChild child = adapter.getChildItem(groupPosition, childPosition);
                if (child != null && child instanceof ProcessRunningInfo) {
                  ProcessRunningInfo info = (ProcessRunningInfo) child;
                  if (checked) {
                    adapter.selectedItems.add(info);
                  } else {
                    adapter.selectedItems.remove(info);
                  }
                  adapter.updateSelection(processGroup, info, checked);
                  // 记录用户对普通应用的勾选
                  if (adapter.getGroupViewType(groupPosition) == 0 && info != null) {
                    BehaviorRecords.setChecked(adapter.context, info.packageName, checked ? 1 : 0);
                  }
                }
              }
              if (adapter.observer != null) {
                adapter.observer.onSelectionChanged();
              }
            }
          }
        }
      };
    }

    if (context != null) {
      IntentFilter filter = new IntentFilter();
      // Package broadcasts carry a package: data URI, so the filter needs this scheme to match
      // ACTION_PACKAGE_REMOVED; it is registered on the application context and unregistered in
      // onDestroy.
      filter.addDataScheme("package");
      filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
      if (packageReceiver == null) {
        packageReceiver = new BroadcastReceiver() {

          @Override
          public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Uri uri = intent.getData();
            String packNameString = null;
            if (uri != null) {
              // The package name is the URI's scheme-specific part, so "package:com.x" gives
              // "com.x".
              packNameString = uri.getSchemeSpecificPart();
            }
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
              if (TextUtils.isEmpty(packNameString)) {
                return;
              }

              for (int i = 0; i < processGroups.size(); i += 1) {
                ProcessGroup processGroup = processGroups.get(i);
                if (processGroup == null) {
                  continue;
                }
                // Only type-0 groups are pruned; each matching entry is deselected in the adapter
                // before it leaves the group's list.
                switch (processGroup.type) {
                  case 0: {
                    // Deselect item.
                    List<ProcessRunningInfo> items = processGroup.items;
                    if (items == null) {
                      continue;
                    }
                    for (int j = 0; j < items.size(); j++) {
                      ProcessRunningInfo taskInfo = items.get(j);
                      if (taskInfo != null && taskInfo.packageName != null) {
                        if (taskInfo.packageName.equals(packNameString)) {
                          if (processAdapter != null) {
                            processAdapter.deselectItem(taskInfo);
                          }
                          items.remove(taskInfo);
                        }
                      }
                    }
                  }
                }
              }
              if (uiHandler != null) {
                uiHandler.sendEmptyMessage(1);
              }
            }
          }
        };
      }
      context.registerReceiver(packageReceiver, filter);
    }

    // The cleaner's callback is the fork the boost button takes: onStart shows AuthorizationDialog
    // to ask for accessibility, and onEnd boosts at once.
    boostHelper = new RunningProcessCleaner(getApplicationContext(), "MemoryBoostPage");
    boostHelper.callback = new RunningProcessCleaner.Callback() {
      @Override
      public void onStart() {
        AuthorizationDialog accessibilityGuideDlg = new AuthorizationDialog(BoostMainActivity.this, BoostMainActivity.this);
        SystemUtils.showDialogSafely(accessibilityGuideDlg.create());
        EventTracker.logContainerAction("Dialog Boost Accessibility Guide", "Dialog", "MemoryBoostPage");
      }

      @Override
      public void onEnd() {
        boostSelected();
      }
    };

    ActivityTracker.track(this);

    // install_build is written only when absent, so the first stored value is kept.
    String oldBuild = SharedPrefsUtils.getString(this, "install_build", null);
    if (oldBuild == null) {
      SharedPrefsUtils.putString(this, "install_build", "2.0.5.1002");
    }

    // The used share is (total - available) / total * 100, truncated: total 4000 and available
    // 1000 give 75. When total memory reads as 0 or less, a random value from 40 to 79 is shown
    // instead.
    totalMemory = SystemUtils.getTotalMemory();
    availableMemory = SystemUtils.getAvailableMemory();
    final int proc;
    if (totalMemory <= 0) {
      int rand = (new Random()).nextInt(40);
      proc = 40 + rand;
    } else {
      proc = (int) ((float) (totalMemory - availableMemory) / totalMemory * 100.0f);
    }
    // Counts 0 to proc over one second and posts each value as "N%" through message 3; it cancels
    // itself once the loader sets animationFinished.
    final ValueAnimator tanim = ValueAnimator.ofInt(0, proc).setDuration(1000);
    tanim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        if (animationFinished) {
          animation.cancel();
          return;
        }
        if (uiHandler != null) {
          Message msg = Message.obtain();
          msg.what = 3;
          msg.obj = animation.getAnimatedValue().toString() + "%";
          uiHandler.sendMessage(msg);
        }
      }
    });
    tanim.addListener(new Animator.AnimatorListener() {

      @Override
      public void onAnimationStart(Animator animation) {
        // The unit is hidden while a percentage is shown; case 5 brings it back with the freeable
        // size.
        if (uiHandler != null) {
          Message msg = Message.obtain();
          msg.what = 4;
          msg.arg1 = View.GONE;
          uiHandler.sendMessage(msg);
        }
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Always ends on the exact value of proc. If the loader has already set animationFinished,
        // message 5 goes out here; otherwise onLoadFinished sends it.
        if (uiHandler != null) {
          Message msg = Message.obtain();
          msg.what = 3;
          msg.obj = proc + "%";
          uiHandler.sendMessage(msg);
        }
        adsLoaded = true;

        if (uiHandler != null && adsLoaded && animationFinished) {
          uiHandler.sendEmptyMessage(5);
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        // A cancel is handled the same way as a normal end.
        onAnimationEnd(animation);
      }
    });
    tanim.start();

    int colorFrom = getResources().getColor(R.color.color_process_anim_start);
    int colorTo = getResources().getColor(R.color.color_process_anim_end);
    // Animates backgroundColor over two seconds; the target is switched to upLayout, so that
    // view's background changes, and each frame's colour is also passed to setStatusBarColor.
    ObjectAnimator colorAnimation = ObjectAnimator.ofInt(this, "backgroundColor", colorFrom, colorTo);
    colorAnimation.setTarget(upLayout);
    colorAnimation.setEvaluator(new ArgbEvaluator());
    colorAnimation.setDuration(2000);
    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        int color = (Integer) animator.getAnimatedValue();
        setStatusBarColor(color);
      }
    });
    colorAnimation.start();

    // The loader gets the caller id and the accessibility state read from the cleaner before it
    // scans.
    presenter = new ProcessListLoader(getApplicationContext(), callerId);

    if (boostHelper != null) {
      accessibilityEnabled = boostHelper.isAccessibilityEnabled();
    }
    presenter.accessibilityEnabled = accessibilityEnabled;

    presenter.callback = new ProcessListLoader.Callback() {
      @Override
      public void onGroupsUpdated(List<ProcessGroup> groups) {
        // Partial results replace processGroups and trigger messages 1 and 8, but only for the
        // current callback and only while the page is not finishing.
        if (presenter != null && presenter.callback == this &&
            !isFinishing() && groups != null) {
          processGroups.clear();
          processGroups.addAll(groups);
          if (uiHandler != null) {
            uiHandler.sendEmptyMessage(1);
            uiHandler.sendEmptyMessage(8);
          }
        }
      }

      @Override
      public void onLoadFinished(long freeableMem, int itemCount, List<ProcessGroup> groups) {
        if (presenter != null && presenter.callback == this) {
          freeableMemory = freeableMem;
          // With nothing to clean, the page goes straight to the result screen with 0 freed.
          if (itemCount == 0) {
            EventTracker.logHibernate(context,
                "complete", true, 0L, false, "rocket");
            showResult(0L, 0, null, null);
            return;
          } else {
            if (!isFinishing()) {
              if (freeableMemory > 0) {
                animationFinished = true;
                // The last two characters become the unit: "1.2GB" gives "1.2" and "GB". Strings
                // of two characters or fewer fall back to "0" and "KB".
                String tmp = SizeFormatter.formatSize(freeableMemory * 1024);
                memorySizeValue = tmp.length() > 2 ? tmp.substring(0, tmp.length() - 2) : "0";
                memorySizeUnit = tmp.length() > 2 ? tmp.substring(tmp.length() - 2) : "KB";
                if (uiHandler != null && adsLoaded && animationFinished) {
                  uiHandler.sendEmptyMessage(5);
                }
              }

              // The adapter is seeded with the loader's preselected items and memory before the
              // groups are swapped in, so the first redraw shows the selection.
              if (processAdapter != null && presenter != null) {
                processAdapter.memorySize = presenter.selectedMemory;

                List<ProcessRunningInfo> selected = presenter.selectedInfos;
                if (selected != null) {
                  processAdapter.selectedItems.clear();
                  processAdapter.selectedItems.addAll(selected);
                }
              }

              processGroups.clear();
              processGroups.addAll(groups);
              // Stops the spinner, redraws the adapter and the list, and redraws once more after
              // 500 ms.
              if (uiHandler != null) {
                uiHandler.sendEmptyMessage(7);
                uiHandler.sendEmptyMessage(1);
                uiHandler.sendEmptyMessage(8);
                uiHandler.sendEmptyMessageDelayed(1, 500);
              }
            }
          }
        }
      }
    };
    // The scan starts before the spinner message is posted; message 6 then runs on the main
    // thread.
    presenter.startScan();
    if (uiHandler != null) {
      uiHandler.sendEmptyMessage(6);
    }

    BaseMainService.launchService(getApplicationContext(),
        "com.example.tools.booster.enter.memoryboost");
  }

  /** Cleans the processes selected in the list, unless a clean is already running. */
  void boostSelected() {
    if (!boosting && boostHelper != null) {
      // Ads are requested and stats reported only for a non-empty selection. The same list goes to
      // ProcessCleanCallback, which reports its size and opens the result page.
      ArrayList<ProcessRunningInfo> items = processAdapter == null ? null : processAdapter.getSelectedItems();
      if (items != null && !items.isEmpty()) {
        AdHelper.loadAds(getApplicationContext(), 301,
            emptyAdListener, adListenerBoost, adListenerRocket);
        StatsManager.report(context, 10007, 1);
        StatsManager.report(context, 10049, 1);
        StatsManager.report(context, 10137, 1);

        boostHelper.cleanProcesses(items, new ProcessCleanCallback(this, items));
      }
    }
  }

  /** Opens the result page and closes this one. */
  void showResult(long freedRam, int count, ArrayList<ProcessRunningInfo> processes,
                  ArrayList<String> nonStoppedProcesses) {
    // The result page starts in a fresh task that clears this one. The process lists are added as
    // extras only when they are non-null, and the launch goes through CommonTransitionActivity.
    Intent intent = new Intent(this, BoostResultActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
        Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.putExtra("ramfree", freedRam);
    intent.putExtra("count", count);
    if (processes != null) {
      intent.putParcelableArrayListExtra("extra_process_running_info", processes);
    }
    if (nonStoppedProcesses != null) {
      intent.putStringArrayListExtra("extra_non_stopped_running_info", nonStoppedProcesses);
    }
    if (callerId > 0) {
      intent.putExtra("backToHome", false);
    }
    CommonTransitionActivity.start(this, intent);
    finish();
  }

  public void createContentLayout() {
    // Acts only when accessibility is supported but off. It registers accessibilityReceiver once,
    // opens the settings page with request code 100 and no history, and shows the guide overlay
    // over it.
    if (!AccessibilityUtils.isAccessibilityServiceEnabled(BoostMainActivity.this) &&
        AccessibilityUtils.isAccessibilitySupported()) {

      if (!receiverRegistered) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACCESSIBILITY_ENABLED");
        registerReceiver(accessibilityReceiver, filter);
        receiverRegistered = true;
      }

      Intent intent = AccessibilityUtils.buildAccessibilitySettingsIntent();
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

      try {
        BoosterUiController.suspendExit(getApplicationContext());
        AppLockSafeCalls.relockAppSafely("com.android.settings");
        startActivityForResult(intent, 100);
        // Set only if the launch does not throw, so onResume reports only real returns from
        // settings.
        settingsRequested = true;
      } catch (Exception e) {
        // do nothing
      }

      if (accessibilityGuide == null) {
        accessibilityGuide = new AuthorizationWindow(this);
      }
      accessibilityGuide.show();
      StatsManager.report(this.context, 10003, 1);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // On each focus gain the background image is sized to the header's laid-out height (full width
    // if it had no params) and drawn aligned to its bottom end.
    if (hasFocus && boostBackgroundImage != null) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) boostBackgroundImage.getLayoutParams();
      if (layoutParams == null) {
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, upLayout.getHeight());
      } else {
        RelativeLayout.LayoutParams tmp = layoutParams;
        tmp.height = upLayout.getHeight();
        layoutParams = tmp;
      }
      boostBackgroundImage.setLayoutParams(layoutParams);
      boostBackgroundImage.setScaleType(ImageView.ScaleType.FIT_END);
      boostBackgroundImage.setImageResource(R.drawable.boost_main_image_up_boost_bg);
    }
  }

  /**
   * Unregisters accessibilityReceiver if it is registered, ignoring any exception; called from
   * onResume and when the enable broadcast arrives.
   */
  private void shouldUseStatusBar() {
    if (receiverRegistered) {
      receiverRegistered = false;
      try {
        unregisterReceiver(accessibilityReceiver);
      } catch (Exception e) {
        // do nothing
      }
    }
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Back goes through onBackPressed, so the caller check there applies.
      case R.id.boost_main_layout_up_layout_back: {
        onBackPressed();
        EventTracker.logClickSource("MemoryBoostPage", "Back", null);
      }
      break;

      case R.id.boost_main_layout_up_btn_whitelist: {
        // Request 101 is the whitelist screen; onActivityResult drops the packages it returns.
        Intent whitelistIntent = new Intent(getApplicationContext(), UserWhiteListActivity.class);
        startActivityForResult(whitelistIntent, 101);
        EventTracker.logSimpleClick("Ignore List", "MemoryBoostPage");
      }
      break;

      case R.id.boost_main_image_boost_start: {
        // A second tap within 400 ms of an accepted one is ignored.
        if (boostClicked) {
          return;
        }
        boostClicked = true;
        if (uiHandler != null) {
          uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              boostClicked = false;
            }
          }, 400L);
        }

        if (boostDone) {
          if (!isFinishing()) {
            finish();
          }
          StatsManager.report(context, 10077, 1);
          return;
        }

        // With accessibility off but supported and no root, the cleaner's onStart shows the
        // authorization prompt if TaskManagerConfig enables the guide, and onEnd boosts otherwise.
        // With accessibility on or unsupported, or root granted, onEnd boosts directly. Each path
        // logs a different click label.
        if (boostHelper != null) {
          RunningProcessCleaner cleaner = boostHelper;
          boolean serviceEnabled = AccessibilityUtils.isAccessibilityServiceEnabled(cleaner.context);
          boolean supported = AccessibilityUtils.isAccessibilitySupported();
          boolean rootGranted = cleaner.permissionService.isRootGranted();
          if (!serviceEnabled && supported && !rootGranted) {
            if (TaskManagerConfig.isAccessibilityGuideEnabled(cleaner.context)) {
              if (cleaner.callback != null) {
                cleaner.callback.onStart();
              }
              if ("MemoryBoostPage".equals(cleaner.name)) {
                EventTracker.logClick("Rocket", null, "MemoryBoostPage", "AccessibilityPopup", null, null);
              }
            } else if (cleaner.callback != null) {
              cleaner.callback.onEnd();
              if ("MemoryBoostPage".equals(cleaner.name)) {
                EventTracker.logClick("Rocket", null, "MemoryBoostPage", "Boost", null, null);
              }
            }
          } else if (cleaner.callback != null) {
            cleaner.callback.onEnd();
            if ("MemoryBoostPage".equals(cleaner.name)) {
              EventTracker.logClick("Rocket", null, "MemoryBoostPage", "Hibernate", null, null);
            }
          }
        }
      }
      break;

      default:
        break;
    }

  }

  @Override
  public void onBackPressed() {
    // Without a caller id (below 0), back also launches the restart target before finishing.
    if (callerId < 0) {
      BridgeLauncher.launchRestartTarget(context, -1);
    }
    finish();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Removes any leftover accessibility receiver, refreshes the state from the cleaner, and
    // redraws the list so the type-2 checks match.
    shouldUseStatusBar();

    if (boostHelper != null) {
      accessibilityEnabled = boostHelper.isAccessibilityEnabled();
    }

    if (uiHandler != null) {
      uiHandler.sendEmptyMessage(1);
    }

    if (settingsRequested) {
      // 从系统设置返回
      if (boostHelper != null &&
          AccessibilityUtils.isAccessibilityServiceEnabled(boostHelper.context)) {
        // One of two stats is reported, depending on whether the service is now on.
        StatsManager.report(this, 10005, 1);
      } else {
        StatsManager.report(this, 10004, 1);
      }
      settingsRequested = false;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Stops and drops the spinner animation while the page is not in front.
    if (uiHandler != null) {
      uiHandler.sendEmptyMessage(7);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pending messages and the adapter's handler are dropped and set to null, which the null
    // checks elsewhere rely on; then the icon loader is released and the package receiver
    // unregistered.
    if (uiHandler != null) {
      uiHandler.removeCallbacksAndMessages(null);
      uiHandler = null;
    }

    if (processAdapter != null) {
      ProcessListAdapter adapter = processAdapter;
      if (adapter.handler != null) {
        adapter.handler.removeCallbacksAndMessages(null);
        adapter.handler = null;
      }
    }
    ImageLoader.getInstance(context).release();
    if (context != null && packageReceiver != null) {
      context.unregisterReceiver(packageReceiver);
    }
  }

  /**
   * Formats startTime relative to endTime, used as now, with a minimum resolution of 10 ms; any
   * throwable yields an empty string.
   */
  static CharSequence getRelativeTime(long startTime, long endTime) {
    CharSequence timeString = "";
    try {
      timeString = DateUtils.getRelativeTimeSpanString(startTime,
          endTime, 10L);
    } catch (Throwable t) {
      // do nothing
    }
    return timeString;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The AddedList extra holds the package names newly added to the whitelist.
    if (requestCode == 101 && data != null) {
      final ArrayList<String> addedList = data.getStringArrayListExtra("AddedList");
      if (addedList != null && !addedList.isEmpty()) {
        // Runs on the UI thread, where the adapter reads the item lists and processGroups; the
        // redraw is posted to the handler.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Works on a copy of the group list, but the groups are shared, so their item lists
            // change in place. A group with two items and one whitelisted keeps one item; with
            // both whitelisted the group is dropped.
            List<ProcessGroup> toRemove = new ArrayList<>();
            List<ProcessGroup> groups = new ArrayList<>(processGroups);
            // 根据白名单删除不需要的内容
            for (int i = 0; i < groups.size(); i += 1) {
              ProcessGroup group = groups.get(i);
              if (group == null) {
                continue;
              }
              switch (group.type) {
                case 0:
                case 2: {
                  List<ProcessRunningInfo> items = group.items;
                  if (items != null) {
                    List<ProcessRunningInfo> tofilter = new ArrayList<>();
                    for (int j = 0; j < items.size(); j += 1) {
                      ProcessRunningInfo item = items.get(j);
                      if (addedList.contains(item.packageName)) {
                        tofilter.add(item);
                        if (processAdapter.selectedItems.contains(item)) {
                          processAdapter.deselectItem(item);
                        }
                      }
                    }
                    items.removeAll(tofilter);
                    if (items.isEmpty()) {
                      toRemove.add(group);
                    }
                  }
                }
                break;

                default:
                  break;
              }
            }
            groups.removeAll(toRemove);

            processGroups.clear();
            processGroups.addAll(groups);
            if (uiHandler != null) {
              uiHandler.sendEmptyMessage(1);
            }
          }
        });
      }
    }
  }

}
