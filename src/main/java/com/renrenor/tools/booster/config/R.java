package com.renrenor.tools.booster.config;

public final class R {
	public static final class string {
		/**
		 * The app name.
		 */
		public static final int app_name = 0x7f0602a2;
	}
}
