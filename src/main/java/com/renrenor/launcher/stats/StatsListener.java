/*
 * Callback to which StatsManager forwards count increments, additions and stats collection, so
 * another component can record them.
 */
package com.renrenor.launcher.stats;

import android.content.Context;

import java.util.List;

public interface StatsListener {
	
	void onCountIncrement(Context context, int keyCode);
	void onCountAdd(Context context, int keyCode, int addCount);
	void fillStats(Context context, List<String[]> stats);
	
}
