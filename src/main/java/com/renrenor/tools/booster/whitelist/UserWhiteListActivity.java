package com.renrenor.tools.booster.whitelist;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvabex.taskmanager.WhiteAppsManager;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.SystemUtils;
import com.sellelia.aar.applock.utils.LauncherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's ignore list: the installed apps on it, ticked while boosts leave them running, and
 * the number ticked. Tapping an app takes it off the list or puts it back; the add button picks
 * more apps from the installed ones. The apps added here go back to the caller as "AddedList".
 */
public class UserWhiteListActivity extends ProcessBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private final List<String> packages = new ArrayList<>();
    private final List<CharSequence> labels = new ArrayList<>();
    private final List<PackageInfo> candidates = new ArrayList<>();
    private final ArrayList<String> addedList = new ArrayList<>();
    private List<String> whiteList;
    private ListView listView;
    private ArrayAdapter<CharSequence> adapter;
    private TextView summaryView;
    private Dialog addDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.white_list_layout);
        whiteList = WhiteAppsManager.queryWhiteApps(getApplicationContext());
        for (PackageInfo info : installedApps()) {
            if (whiteList.contains(info.packageName)) {
                packages.add(info.packageName);
                labels.add(label(info));
            }
        }
        summaryView = (TextView) findViewById(R.id.white_list_summary);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setEmptyView(findViewById(R.id.white_list_empty_text_center));
        adapter = new ArrayAdapter<>(this, R.layout.user_white_list_item, labels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.white_list_add_btn).setOnClickListener(this);
        refresh();
    }

    /** The user apps installed, this one left out. */
    private List<PackageInfo> installedApps() {
        List<PackageInfo> apps = new ArrayList<>();
        for (PackageInfo info : LauncherUtils.getNonSystemPackages(getApplicationContext())) {
            if (!info.packageName.equals(getPackageName())) {
                apps.add(info);
            }
        }
        return apps;
    }

    private CharSequence label(PackageInfo info) {
        return info.applicationInfo != null ? info.applicationInfo.loadLabel(getPackageManager()) : info.packageName;
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        for (int i = 0; i < packages.size(); i++) {
            listView.setItemChecked(i, whiteList.contains(packages.get(i)));
        }
        summaryView.setText(getString(R.string.boost_add_whitelist_summary2, String.valueOf(listView.getCheckedItemCount())));
        Intent data = new Intent();
        data.putStringArrayListExtra("AddedList", addedList);
        setResult(RESULT_OK, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
            return;
        }
        // The installed apps not listed yet, to pick one from.
        candidates.clear();
        List<CharSequence> names = new ArrayList<>();
        for (PackageInfo info : installedApps()) {
            if (!packages.contains(info.packageName)) {
                candidates.add(info);
                names.add(label(info));
            }
        }
        View content = getLayoutInflater().inflate(R.layout.white_list_tips_dialog, null);
        ListView list = (ListView) content.findViewById(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.user_white_list_item, names));
        list.setOnItemClickListener(this);
        addDialog = new Dialog(this);
        addDialog.setContentView(content);
        SystemUtils.showDialogSafely(addDialog);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String packageName;
        if (parent == listView) {
            packageName = packages.get(position);
        } else {
            packageName = candidates.get(position).packageName;
            packages.add(packageName);
            labels.add(label(candidates.get(position)));
            SystemUtils.dismissDialogSafely(addDialog);
        }
        // A ticked app leaves the list again; the caller only hears of the apps added.
        if (whiteList.contains(packageName)) {
            WhiteAppsManager.removeWhiteApp(getApplicationContext(), packageName);
            whiteList.remove(packageName);
            addedList.remove(packageName);
        } else {
            WhiteAppsManager.addWhiteApp(getApplicationContext(), packageName);
            whiteList.add(packageName);
            addedList.add(packageName);
        }
        refresh();
    }
}
