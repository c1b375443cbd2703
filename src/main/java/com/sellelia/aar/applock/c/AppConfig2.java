/*
 * Holds process-wide static settings; debug turns on logging in the preference helpers.
 */
package com.sellelia.aar.applock.c;

public final class AppConfig2 {
	public static boolean debug = false;
	private static volatile AppConfig2 instance = null;
	public static String pendingValue = null;
}
