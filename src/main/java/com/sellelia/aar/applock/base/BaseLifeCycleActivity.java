package com.sellelia.aar.applock.base;

/**
 * Base of the app lock's own screens: the shared status bar handling of the common base activity.
 */
public class BaseLifeCycleActivity extends com.android.commonlib.CommonBaseActivity {
}
