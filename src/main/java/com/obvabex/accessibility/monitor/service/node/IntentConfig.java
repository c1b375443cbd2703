package com.obvabex.accessibility.monitor.service.node;

import android.content.Intent;

/**
 * An intent of a ROM config, with the fields it was built from.
 */
public final class IntentConfig {
    public long id;
    public String describe;
    public String packageName;
    public String activity;
    public String action;
    public String data;
    public Intent intent;
}
