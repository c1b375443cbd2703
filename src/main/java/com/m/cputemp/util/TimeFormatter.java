/*
 * Converts a day count to milliseconds and spells a millisecond duration out as days, hours,
 * minutes and seconds.
 */
package com.m.cputemp.util;

public final class TimeFormatter {
	
	public static final String[] MONTH_NAMES = { "January", "February", "March", "April",
		"May", "June", "July", "August", "September", "October", "November",
		"December" };

	public static long daysToMillis(int days) {
		// Example: daysToMillis(2) gives 172800000.
		return days * 24 * 60 * 60 * 1000L;
	}

	public static String formatDuration(long millis) {
		StringBuilder builder = new StringBuilder();

		// Example: 90061000 gives "1 days 1 hours 1 minutes 1 seconds". Zero units are left out,
		// and a duration under one second gives an empty string.
		long days = millis / (24 * 60 * 60 * 1000);
		builder.append(days > 0 ? days + " days " : "");

		long hours = (millis % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
		builder.append(hours > 0 ? hours + " hours " : "");

		long minutes = (millis % (60 * 60 * 1000)) / (60 * 1000);
		builder.append(minutes > 0 ? minutes + " minutes " : "");

		long seconds = (millis % (60 * 1000)) / 1000;
		builder.append(seconds > 0 ? seconds + " seconds" : "");

		return builder.toString();
	}
}
