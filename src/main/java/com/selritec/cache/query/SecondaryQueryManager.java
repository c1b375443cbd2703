/*
 * A second singleton of the query manager with its own result map, worker threads and loadState,
 * separate from QueryManager.getInstance; the two share only the static sharedResult. The first
 * context passed wins.
 */
package com.selritec.cache.query;

import android.content.Context;

public class SecondaryQueryManager extends QueryManager {
	private static SecondaryQueryManager secondaryInstance = null;

	private SecondaryQueryManager(Context context) {
		super(context);
	}

	public static SecondaryQueryManager getSecondaryInstance(Context context) {
		synchronized (SecondaryQueryManager.class) {
			if (secondaryInstance == null) {
				secondaryInstance = new SecondaryQueryManager(context);
			}
		}
		return secondaryInstance;
	}
}
