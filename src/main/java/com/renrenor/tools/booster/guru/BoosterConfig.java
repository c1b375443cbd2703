/*
 * Supplies the upgrade SDK builder with this app's cache path, stats handler and toast notifier
 * classes, setting the inherited fields before the base builder runs.
 */
package com.renrenor.tools.booster.guru;

import android.content.Context;

public final class BoosterConfig extends org.guru.a_2.a_3 {
	public BoosterConfig(Context context) {
		super(context, "com.blade.clean", "2.0.5.1002");
	}

	@Override
	public final org.guru.a_2 a() {
		e = "/common/booster/cache";
		g = true;
		h = true;
		a = BoosterStatsHandler.class;
		b = ToastNotifier.class;
		j = -1l;
		return super.a();
	}
}
