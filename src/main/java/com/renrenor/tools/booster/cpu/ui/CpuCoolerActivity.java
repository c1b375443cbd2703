/*
 * Shows the processes and CPU temperature handed over by CpuTempDetectorActivity, then passes the
 * same data on to CpuCoolDownProgressActivity when the user continues. onCreate reads the "temp",
 * "pkgs" and "showTurboBoost" extras. A missing or empty list skips this screen and goes straight
 * to the progress screen. Otherwise tempState, taken from TempLevelHelper, drives three switches
 * that set the temperature text, the background color and the description. The back button and the
 * back key both go through createContentLayout, which either leaves at once or shows an ExitDialog
 * whose button clicks come back into onClick. onDestroy clears the drawable cache and hooks
 * click-reporting listeners onto the ads for slot 302.
 */
package com.renrenor.tools.booster.cpu.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lib.ads.AdListener;
import com.m.cputemp.TempLevelHelper;
import com.renrenor.base.prefs.BillingState;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.SystemUtils;
import com.renrenor.tools.booster.common.ViewUtils;
import com.renrenor.tools.booster.dialog.ExitDialog;
import com.renrenor.tools.booster.service.BaseMainService;
import com.renrenor.tools.booster.ui.BridgeLauncher;
import com.renrenor.tools.booster.ui.ProcessListAdapter;
import com.renrenor.tools.booster.widget.HorizontalListView;
import com.obvabex.taskmanager.processclear.ProcessRunningInfo;
import com.selritec.appinfo.AppLabels;
import com.selritec.cache.drawable.DrawableCache;
import com.j.ads.AdFactory;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CpuCoolerActivity extends ProcessBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View titleLayout = null;
    private View temperatureLayout = null;
    private TextView tips = null;
    private TextView boostButton = null;
    private TextView cpuTemp = null;
    private TextView cpuTempUnit = null;
    private TextView cpuTempDesc = null;
    private View normalTempLayout = null;
    private View abnormalTempLayout = null;
    /**
     * Stays -1 when the launching intent carries no "temp" extra; it is forwarded unchanged to the
     * progress screen.
     */
    private float temp = -1;
    /**
     * The list arrives under "pkgs". shouldUseStatusBar sorts it in place, the adapter shows it,
     * and onClick forwards this same list.
     */
    private List<ProcessRunningInfo> processes = null;
    private boolean showTurboBoost = false;
    private HorizontalListView listView;
    private ProcessListAdapter adapter;
    private PackageManager packageManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_cooler);
        packageManager = getPackageManager();

        isKitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        titleLayout = findViewById(R.id.title_layout);
        temperatureLayout = findViewById(R.id.temperature_layout);
        findViewById(R.id.back).setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // These extra keys must match the ones CpuTempDetectorActivity puts and the ones
            // onClick puts for CpuCoolDownProgressActivity.
            temp = intent.getFloatExtra("temp", -1);
            processes = intent.getParcelableArrayListExtra("pkgs");
            showTurboBoost = intent.getBooleanExtra("showTurboBoost", false);
        }

        // With nothing to list, only showTurboBoost is forwarded and temp is dropped. The return
        // skips the setup below, which dereferences processes.
        if (processes == null || processes.size() == 0) {
            Intent resultIntent = new Intent(getApplicationContext(),CpuCoolDownProgressActivity.class);
            resultIntent.putExtra("showTurboBoost",showTurboBoost);
            startActivity(resultIntent);
            finish();
            return;
        }

        tips = (TextView) findViewById(R.id.tips);
        // The process count is passed as a string to be highlighted; with 5 processes the string
        // "5" is passed.
        SpannableStringBuilder strb = ViewUtils.highlightFirstMatch(this,new String[] {processes.size() + ""});

        tips.setText(strb);

        boostButton = (TextView) findViewById(R.id.boost);
        boostButton.setOnClickListener(this);
        cpuTemp = (TextView) findViewById(R.id.cpu_temp);
        cpuTempUnit = (TextView) findViewById(R.id.cpu_temp_unit);
        normalTempLayout = findViewById(R.id.normal_temp_layout);
        abnormalTempLayout = findViewById(R.id.abnormal_temp_layout);
        cpuTempDesc = (TextView) findViewById(R.id.cpu_temp_desc);
        // createContentLayout also reads tempState, so it must be set here before the back button
        // is wired up to act on it.
        tempState = TempLevelHelper.getTempLevel(getApplicationContext(), temp);
        switch (tempState) {
            case 1:
            case 2:
            case 4:
                // Levels 1, 2 and 4 replace the layout's temperature value and unit only when both
                // strings are non-empty; otherwise, and for every other level, the layout's own
                // text stays.
                String[] arr = BillingState.getTempTexts(getApplicationContext(), temp);
                if (!TextUtils.isEmpty(arr[0]) && !TextUtils.isEmpty(arr[1])) {
                    cpuTemp.setText(arr[0]);
                    cpuTempUnit.setText(arr[1]);
                }
                break;
            default:
                break;
        }
        // Any level not listed below, for example 3, keeps this common color.
        int bgColor = getApplicationContext().getResources().getColor(R.color.color_common_color);
        switch (tempState) {
            case 0:
            case 4:
                bgColor = getApplicationContext().getResources().getColor(R.color.color_common_color);
                // Only levels 0 and 4 change the boost button's label.
                boostButton.setText(R.string.common_continue);
                break;
            case 1:
                bgColor = getApplicationContext().getResources().getColor(R.color.color_temp_over_heated);
                break;
            case 2:
                bgColor = getApplicationContext().getResources().getColor(R.color.color_temp_hot);
                break;
            default:
                break;
        }

        // The one color is applied to the status bar, the title bar and the temperature panel so
        // that all three match.
        setStatusBarColor(bgColor);

        titleLayout.setBackgroundColor(bgColor);
        temperatureLayout.setBackgroundColor(bgColor);
        switch (tempState) {
            case 0:
                // At level 0 the normal temperature panel is hidden and the abnormal one is shown
                // instead.
                normalTempLayout.setVisibility(View.GONE);
                abnormalTempLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                cpuTempDesc.setText(-1218709813);
                break;
            case 1:
                cpuTempDesc.setText(R.string.cpu_cooler_over_heated);
                break;
            case 2:
                cpuTempDesc.setText(R.string.cpu_cooler_hot);
                break;
            default:
                break;
        }

        // Labels and sorts the list before the adapter is built, so the row shows the process with
        // the most memory first.
        shouldUseStatusBar();

        listView = (HorizontalListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        adapter = new ProcessListAdapter(this, processes);
        adapter.showMemory = false;
        listView.setAdapter(adapter);

        // Starts the shared background service with this action string each time the page opens
        // with processes.
        BaseMainService.launchService(getApplicationContext(),"com.example.tools.booster.enter.cpucool");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The activity is registered as ExitDialog's listener, and these two cases dismiss
            // that dialog before acting: the left one leaves, the right one continues exactly like
            // the boost button.
            case R.id.btn_left:
                SystemUtils.dismissDialogSafely(exitDialog);
                BridgeLauncher.launchRestartTarget(getApplicationContext(), -1);
                finish();
                break;
            case R.id.btn_right:
                SystemUtils.dismissDialogSafely(exitDialog);
                Intent intent2 = new Intent(getApplicationContext(), CpuCoolDownProgressActivity.class);
                intent2.putExtra("temp", temp);
                // The cast holds because processes came from getParcelableArrayListExtra, which
                // returns an ArrayList, and onCreate returned earlier if it was null.
                intent2.putParcelableArrayListExtra("pkgs", (ArrayList<? extends android.os.Parcelable>) processes);
                intent2.putExtra("showTurboBoost", showTurboBoost);
                startActivity(intent2);
                finish();
                break;
            case R.id.boost:
                EventTracker.logClickSource("CpuCoolerPage", "Continue", null);
                Intent intent = new Intent(getApplicationContext(), CpuCoolDownProgressActivity.class);
                intent.putExtra("temp", temp);
                intent.putParcelableArrayListExtra("pkgs", (ArrayList<? extends android.os.Parcelable>) processes);
                intent.putExtra("showTurboBoost", showTurboBoost);
                startActivity(intent);
                finish();
                break;
            // The back button goes through the same decision as the back key.
            case R.id.back:
                createContentLayout();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key never finishes directly; createContentLayout decides between leaving and
        // asking.
        createContentLayout();
    }

    /**
     * Created lazily on the first back press and reused for any later one.
     */
    ExitDialog exitDialog = null;
    /**
     * Set once in onCreate from TempLevelHelper; 0 is also the value if onCreate returned early.
     */
    private int tempState = 0;

    // Levels 4 and 0 leave directly; the others ask through the exit dialog first
    private void createContentLayout() {
        if (tempState == 4 || tempState == 0) {
            BridgeLauncher.launchRestartTarget(getApplicationContext(), -1);
            finish();
            return;
        }
        // The dialog is built and wired once; later calls only show it again.
        if (exitDialog == null) {
            exitDialog = new ExitDialog(this);
            exitDialog.init();
            exitDialog.setActivity(this);
            exitDialog.setListener(this);
        }
        SystemUtils.showDialogSafely(exitDialog);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void shouldUseStatusBar() {
        // A label that can't be found falls back to the package name, so each entry ends up with a
        // non-null label.
        for (ProcessRunningInfo info : processes) {
            info.appLabel = getProcessLabel(info.packageName);
        }

        // Sorts by memory, largest first. For memories 300 and 120, compare(120-entry, 300-entry)
        // returns 300 - 120 = 180, which is positive, so the 120 entry sorts after the 300 one.
        Collections.sort(processes, new ProcessComparator());
    }

    private String getProcessLabel(String packageName) {
        String result = null;
        // Any exception from the label lookup is swallowed and leaves result null, which triggers
        // the fallback below.
        try {
            result = AppLabels.getAppLabel(getApplicationContext(), packageName);
        } catch (Exception e) {
        }

        if (result == null) {
            return packageName;
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the app-wide DrawableCache singleton when this page goes away.
        DrawableCache.getInstance().clear();
        // Attaches click-reporting listeners to the fallback ad and the main ad for slot 302, the
        // same slot CpuTempDetectorActivity preloads through AdHelper.loadAds.
        AdFactory.createFallbackAd(getApplicationContext(), 302).addListener(secondaryAdListener);
        AdFactory.createAd(getApplicationContext(), 302).addListener(primaryAdListener);
    }

    /**
     * A raw Comparator that orders ProcessRunningInfo entries by their memory field, highest
     * first.
     */
    private final class ProcessComparator implements Comparator {
        private final Collator collator = Collator.getInstance();

        public ProcessComparator() {
            collator.setStrength(Collator.PRIMARY);
        }

        @Override
        public int compare(Object arg0, Object arg1) {
            ProcessRunningInfo info1 = (ProcessRunningInfo) arg0;
            ProcessRunningInfo info2 = (ProcessRunningInfo) arg1;

            return info2.memory - info1.memory;
        }
    }

    private boolean isKitKatOrLater = false;

    private AdListener primaryAdListener = new AdListener() {
        @Override
        public void onAdFinished(boolean hasAd) {
        }

        @Override
        public void onAdClicked() {
            // Reports stats event 10442 with a count of 1 for each click on the main ad; the
            // fallback ad below reports 10443 instead.
            StatsManager.report(getApplicationContext(), 10442, 1);
        }
    };

    private AdListener secondaryAdListener = new AdListener() {
        @Override
        public void onAdFinished(boolean hasAd) {
        }

        @Override
        public void onAdClicked() {
            StatsManager.report(getApplicationContext(), 10443, 1);
        }
    };
}
