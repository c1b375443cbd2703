/*
 * Loads an icon as raw bytes for a string token in a given context.
 */
package com.android.commonlib.icon;

import android.content.Context;

public interface IconSource
{
    byte[] loadIconBytes(Context context, String token);
}
