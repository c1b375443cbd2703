/*
 * Takes the client's channel string and returns its first three characters, also storing them in a
 * static field; for example a channel of "abcdef" yields "abc".
 */
package com.renrenor.launcher.channel;

import android.content.Context;
import android.text.TextUtils;

import org.interlaken.common.utils.ClientInfo;

/**
 * Caches the first three characters of the channel string and hands back the cached prefix.
 */
public final class ChannelPrefix {
    private static String sChannelPrefix = "";

    public static final String getChannelPrefix(Context context) {
        String rawChannel = ClientInfo.getChannel(context);
        String channel = "";
        // A null, empty or shorter-than-three channel returns an empty string and leaves the
        // stored prefix as it was.
        if (TextUtils.isEmpty(rawChannel) || rawChannel.length() < 3) {
            return channel;
        }
        String tmpPrefix = rawChannel.substring(0, 3);
        if (TextUtils.isEmpty(sChannelPrefix) || !sChannelPrefix.equals(tmpPrefix)) {
            sChannelPrefix = tmpPrefix;
            return sChannelPrefix;
        }
        return sChannelPrefix;
    }
}
