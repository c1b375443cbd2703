/*
 * Defines the provider's authority, suffixed with GlobalState.processName as read when the
 * interface is first initialized, and a content URI whose memory_log path matches the table the
 * provider serves.
 */
package com.renrenor.tools.booster.model.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.renrenor.launcher.state.GlobalState;

public interface MemoryLogContract {

    public final static String AUTHORITY = "com.memorylog.provider"+"_"+ GlobalState.processName;

    interface MemoryLogColumns extends BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY + "/memory_log");
    }
}
