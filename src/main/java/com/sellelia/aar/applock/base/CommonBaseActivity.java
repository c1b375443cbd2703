package com.sellelia.aar.applock.base;

/**
 * Base of the full-screen lock screens, tinted with one theme colour.
 */
public class CommonBaseActivity extends com.android.commonlib.CommonBaseActivity {

    /**
     * Colours the status bar and the window background with the lock screen's theme colour.
     */
    protected final void applyThemeColor(int color) {
        setStatusBarColor(color);
        getWindow().getDecorView().setBackgroundColor(color);
    }
}
