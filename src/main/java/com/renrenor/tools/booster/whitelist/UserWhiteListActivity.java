package com.renrenor.tools.booster.whitelist;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvabex.taskmanager.WhiteAppsManager;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.sellelia.aar.applock.utils.LauncherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's ignore list: the installed apps, checked when boosts leave them running. Tapping an
 * app adds it to the whitelist or takes it off; the apps added here go back to the caller as
 * "AddedList".
 */
public class UserWhiteListActivity extends ProcessBaseActivity implements AdapterView.OnItemClickListener {
    private final List<String> packages = new ArrayList<>();
    private final ArrayList<String> addedList = new ArrayList<>();
    private List<String> whiteList;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        whiteList = WhiteAppsManager.queryWhiteApps(getApplicationContext());
        List<CharSequence> labels = new ArrayList<>();
        for (PackageInfo info : LauncherUtils.getNonSystemPackages(getApplicationContext())) {
            if (info.packageName.equals(getPackageName())) {
                continue;
            }
            packages.add(info.packageName);
            labels.add(info.applicationInfo != null ? info.applicationInfo.loadLabel(pm) : info.packageName);
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        for (int i = 0; i < packages.size(); i++) {
            listView.setItemChecked(i, whiteList.contains(packages.get(i)));
        }
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String packageName = packages.get(position);
        // A checked app leaves the list again; the caller only hears of the apps added.
        if (whiteList.contains(packageName)) {
            WhiteAppsManager.removeWhiteApp(getApplicationContext(), packageName);
            whiteList.remove(packageName);
            addedList.remove(packageName);
        } else {
            WhiteAppsManager.addWhiteApp(getApplicationContext(), packageName);
            whiteList.add(packageName);
            addedList.add(packageName);
        }
        listView.setItemChecked(position, whiteList.contains(packageName));
        Intent data = new Intent();
        data.putStringArrayListExtra("AddedList", addedList);
        setResult(RESULT_OK, data);
    }
}
