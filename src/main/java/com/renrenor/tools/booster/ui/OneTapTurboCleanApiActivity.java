package com.renrenor.tools.booster.ui;

import android.content.Intent;

import java.util.List;

/**
 * The turbo boost other apps ask for through the open API: extras "pkg_array" (the packages to
 * stop; all running apps when empty) and "force_use_turbo_boost".
 */
public class OneTapTurboCleanApiActivity extends OneTapTurboCleanWithoutLockActivity {

    @Override
    protected List<String> getRequestedPackages() {
        Intent intent = getIntent();
        List<String> packages = intent == null ? null : intent.getStringArrayListExtra("pkg_array");
        return packages == null || packages.isEmpty() ? null : packages;
    }

    @Override
    protected boolean useTurboBoost() {
        Intent intent = getIntent();
        return intent != null && intent.getBooleanExtra("force_use_turbo_boost", false);
    }
}
