package com.sellelia.aar.applock.base;

/**
 * Base of the screens reached only through the app lock password (app list, settings).
 */
public class BaseProtectedActivity extends BaseLifeCycleActivity {
}
