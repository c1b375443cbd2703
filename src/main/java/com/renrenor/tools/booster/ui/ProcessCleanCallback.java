/*
 * Follows a clean of the selected processes started by boostSelected and turns its events into
 * activity state and records. onDataLoaded marks the activity as boosting and starts a timer,
 * onProgress remembers which process is being handled, and onScanningItem logs that process to the
 * memory log provider. onScanFinished and onCancelled clear boosting, log the elapsed time and
 * open the result page; a cancel opens it only when the result is not suppressed.
 */
package com.renrenor.tools.booster.ui;

import android.content.ContentValues;
import android.os.SystemClock;

import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.tools.booster.model.db.MemoryLogContract;
import com.renrenor.tools.booster.service.BoostTaskRunner;
import com.renrenor.tools.booster.service.MemoryMonitor;
import com.obvabex.accessibility.monitor.AccessibilityUtils;
import com.obvabex.taskmanager.processclear.ProcessRunningInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ProcessCleanCallback extends NoopBoostListener {

	final BoostMainActivity activity;
	/**
	 * The selection handed to cleanProcesses; progress values index into it from 1.
	 */
	final ArrayList processes;

	/**
	 * -1 until onDataLoaded; elapsed times are measured from it.
	 */
	long startedAt = -1;

	private ProcessRunningInfo currentInfo;

	ProcessCleanCallback(BoostMainActivity activity, ArrayList processes) {
		this.activity = activity;
		this.processes = processes;
	}

	@Override
	public void onDataLoaded(BoostTaskRunner.Task pullData, List<String> previousList) {
		activity.boosting = true;
		MemoryMonitor.reportThreshold(activity.context, -1f);
		startedAt = SystemClock.elapsedRealtime();
	}

	@Override
	public void onScanFinished() {
		MemoryMonitor.reportTime(activity.context, activity.availableMemory);
		StatsManager.report(activity.getApplicationContext(), 10008, 1);
		activity.boosting = false;
		// Reports the adapter's selected memory as freed and every selected process as cleaned.
		activity.showResult(activity.processAdapter.memorySize, processes.size(), processes,
				activity.presenter == null ? null : activity.presenter.getNonStoppedList());

		long time = SystemClock.elapsedRealtime() - startedAt;
		boolean hasAccessibility = AccessibilityUtils.isAccessibilityServiceEnabled(activity.getApplicationContext());
		EventTracker.logHibernate(activity.context, "complete", hasAccessibility, time, true, "rocket");
	}

	@Override
	public void onCancelled(String cause, int currentProgress, int total, List<String> previousList,
							boolean supressResult) {
		long time = SystemClock.elapsedRealtime() - startedAt;
		boolean hasAccessibility = AccessibilityUtils.isAccessibilityServiceEnabled(activity.getApplicationContext());
		EventTracker.logHibernate(activity.context, "cancel", hasAccessibility, time, true, "rocket");

		MemoryMonitor.reportTime(activity.context, -1L);
		StatsManager.report(activity.getApplicationContext(), 10009, 1);
		activity.boosting = false;

		// Sums memory of the first currentProgress items: progress 1 over items of 100 and
		// 200 KB gives 100 KB for 1 item.
		if (!supressResult) {
			int total2 = 0;
			for (int i = 0; i < currentProgress; i += 1) {
				if (i < processes.size()) {
					ProcessRunningInfo info = (ProcessRunningInfo)processes.get(i);
					if (info != null) {
						total2 += info.memory;
					}
				}
			}
			// The count is currentProgress itself, while only entries that exist in the list add
			// to the total.
			activity.showResult(total2, currentProgress, processes,
					activity.presenter == null ? null : activity.presenter.getNonStoppedList());
		}
	}

	@Override
	public void onProgress(String packageName, int currentProgress, int total, List<String> previousList) {
		// Progress counts from 1, so progress 1 selects the first process; out-of-range values
		// keep the previous one.
		int index = currentProgress - 1;
		if (processes != null && index >= 0 && index < processes.size()) {
			currentInfo = (ProcessRunningInfo)processes.get(index);
		}
	}

	@Override
	public void onScanningItem(String name) {
		// Each scanned item inserts a row with package name, memory and today's date as
		// yyyy-MM-dd; a failed insert is swallowed and does not reach the cleaner.
		if (currentInfo != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("packageName", currentInfo.packageName);
				values.put("memory", currentInfo.memory);
				values.put("boostTime",
						(new SimpleDateFormat("yyyy-MM-dd")).format(new Date()));

				if (activity.contentResolver != null) {
					activity.contentResolver.insert(MemoryLogContract.MemoryLogColumns.CONTENT_URI, values);
				}
			} catch (Exception e) {
				// do nothing
			}
		}
	}
}
