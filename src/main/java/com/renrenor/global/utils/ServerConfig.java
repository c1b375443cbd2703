package com.renrenor.global.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Random;

/**
 * Hosts and paths of the feedback servers; they stand in "global.prop" with the others.
 */
public final class ServerConfig {
	private static final Random random = new Random();
	private final Context context;

	private ServerConfig(Context context) {
		this.context = context;
	}

	public static ServerConfig getInstance(Context context) {
		return new ServerConfig(context);
	}

	public String getHost(String key) {
		return getValue(key);
	}

	public String getValue(String key) {
		return GlobalProperties.getInstance(context).getString(key);
	}

	/**
	 * The URL with its host replaced by the setting "host.<its host>", when one is set.
	 */
	public String resolveHost(String url) {
		Uri uri = Uri.parse(url);
		String host = getValue("host." + uri.getHost());
		return TextUtils.isEmpty(host) ? url : uri.buildUpon().encodedAuthority(host).build().toString();
	}

	/**
	 * A random int from min (inclusive) to max (exclusive), whichever order they are given in.
	 */
	public static int randomInt(int max, int min) {
		int low = Math.min(max, min);
		int high = Math.max(max, min);
		return high == low ? low : low + random.nextInt(high - low);
	}
}
