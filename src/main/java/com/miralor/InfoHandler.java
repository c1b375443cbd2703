/*
 * Callback that acts on a NoxInfo with a Context.
 */
package com.miralor;

import android.content.Context;

import com.miralor.data.NoxInfo;

public interface InfoHandler {

    void handle(Context context, NoxInfo info);
}
