package com.selritec.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritec.cache.scanner.CacheScanner;
import com.selritec.cache.scanner.base.ProcessBaseActivity;
import com.selritec.cache.stats2.CacheStatsHelper;
import com.selritec.cache.util.PackageSizeHelper;
import com.selritec.cache.view.CacheCleanItemViewHolder;
import com.selritec.cache.view.CleanProgressListener;
import com.selritec.storage.StorageVolumes;

import java.util.ArrayList;
import java.util.List;

/**
 * The single-app cache clean (the home card's WhatsApp / Facebook clean): shows the app's cache
 * found by CacheScanner as one row whose button deletes it, then opens the special app result
 * page (1003) with the freed size.
 */
public class AppCleanActivity extends ProcessBaseActivity implements View.OnClickListener, CleanProgressListener {
    private String targetPackage = "com.whatsapp";
    private final List<CacheScanner.CacheGroup> rows = new ArrayList<>();
    private RecyclerView.Adapter<CacheCleanItemViewHolder> adapter;
    private long freedBytes = 0;

    public static void start(Activity activity, String packageName) {
        Intent intent = new Intent(activity, AppCleanActivity.class);
        intent.putExtra("extra_key_app_clean_package", packageName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.blade.clean.R.layout.activity_app_clean);
        String pkg = getIntent().getStringExtra("extra_key_app_clean_package");
        if (!TextUtils.isEmpty(pkg)) {
            targetPackage = pkg;
        }
        ((TextView) findViewById(com.blade.clean.R.id.app_clean_layout_up_layout_title))
                .setText(PackageSizeHelper.getAppLabel(this, targetPackage));
        findViewById(com.blade.clean.R.id.app_clean_layout_up_layout_back).setOnClickListener(this);
        RecyclerView list = (RecyclerView) findViewById(com.blade.clean.R.id.app_clean_recyclerview);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<CacheCleanItemViewHolder>() {
            @Override
            public CacheCleanItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(com.renrenor.tools.booster.R.layout.layout_app_clean_item_default, parent, false);
                CacheCleanItemViewHolder holder = new CacheCleanItemViewHolder(parent.getContext(), view);
                holder.listener = AppCleanActivity.this;
                return holder;
            }

            @Override
            public void onBindViewHolder(CacheCleanItemViewHolder holder, int position) {
                holder.bind(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
        list.setAdapter(adapter);

        CacheScanner.ScanResult result = CacheScanner.getPackageResult(targetPackage);
        if (result != null) {
            show(result);
        } else {
            scan(getApplicationContext());
        }
    }

    private void scan(final Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        final CacheScanner scanner = CacheScanner.getInstance(context);
        scanner.scanPackage(targetPackage, new CacheScanner.ScanListener(context) {
            @Override
            public void onProgress(String packageName, int progress, long scanned) {
            }

            @Override
            public void onResult(String packageName, final CacheScanner.ScanResult result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        show(result);
                    }
                });
            }

            @Override
            public void onFinished(String packageName) {
                scanner.removeListener(this);
            }
        });
        new Thread("app-clean-scan") {
            @Override
            public void run() {
                scanner.scanVolumes(StorageVolumes.getAllVolumes(context));
            }
        }.start();
    }

    // The cache groups of the result are shown together as one row.
    private void show(CacheScanner.ScanResult result) {
        if (isFinishing()) {
            return;
        }
        CacheScanner.CacheGroup cache = new CacheScanner.CacheGroup();
        cache.packageName = targetPackage;
        cache.type = 1;
        for (CacheScanner.CacheGroup group : result.groups) {
            if (group.type == 1) {
                cache.files.addAll(group.files);
                cache.size += group.size;
            }
        }
        rows.clear();
        rows.add(cache);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCleanProgress(boolean finished, long bytes) {
        freedBytes += bytes;
        if (finished) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_key_app_clean_package", targetPackage);
            CacheStatsHelper.getListener().launchResultPage(1003, freedBytes, bundle);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
