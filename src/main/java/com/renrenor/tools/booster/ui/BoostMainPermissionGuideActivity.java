/*
 * Adapts the app-lock permission guide for the boost screen: it supplies its own title and warning
 * text and, instead of checking usage access, simply ends the guide. When the usage-access popup
 * is tracked it closes itself and brings BoostMainActivity forward with SINGLE_TOP.
 */
package com.renrenor.tools.booster.ui;

import android.content.Intent;
import android.os.Bundle;

import com.sellelia.aar.applock.activity.AppLockPermissionGuideActivity;
import com.renrenor.tools.booster.R;

public class BoostMainPermissionGuideActivity extends AppLockPermissionGuideActivity {
    @Override
    protected final String getWarningText() {
        return getString(R.string.boost_permission_guide_warning);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void checkUsageAccess(boolean autoClick) {
        finishGuide(autoClick);
    }

    @Override
    protected final void finishGuide(boolean autoClick) {
        // For auto-clicks only backPressedFrom 1 launches the go-back bridge; for manual clicks
        // backBtnFrom 1 or 2 does. The guide finishes in every case.
        if (autoClick) {
            switch (backPressedFrom){
                case 1:
                    BridgeLauncher.launchGobackBridge(getApplicationContext());
                    break;
            }
        } else {
            switch (backBtnFrom) {
                case 1:
                case 2:
                    BridgeLauncher.launchGobackBridge(getApplicationContext());
                    break;
            }
        }
        finish();
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.junk_memory);
    }

    @Override
    protected final boolean trackUsageAccessPopup() {
        // Returns false and does nothing once the activity is already finishing, so the main
        // screen is not started twice.
        if (!isFinishing()) {
            finish();
            Intent intent = new Intent(getApplicationContext(), BoostMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            return true;
        }
        return false;
    }
}
