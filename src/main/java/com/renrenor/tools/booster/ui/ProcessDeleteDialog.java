/*
 * Builds the detail dialog for one process tapped in the list, showing its label, icon, run time,
 * memory and a state marker. Its actions whitelist the package, open the system uninstall screen,
 * or kill just this process. Whitelisting and a finished kill deselect the process, remove it from
 * the group at the stored position and post message 1 to redraw. After a finished kill, or a
 * cancel that is not suppressed, BoostMainActivity is started again in a fresh task, so a new scan
 * runs.
 */
package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.commonlib.util.SizeFormatter;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.SystemUtils;
import com.renrenor.tools.booster.model.ProcessGroup;
import com.renrenor.tools.booster.service.BoostTaskRunner;
import com.renrenor.tools.booster.service.MemoryMonitor;
import com.renrenor.tools.booster.widget.dialog.BoostDialog;
import com.obvabex.taskmanager.WhiteAppsManager;
import com.obvabex.taskmanager.processclear.ProcessRunningInfo;

import java.util.ArrayList;
import java.util.List;

final class ProcessDeleteDialog extends BoostDialog.BoostDialogBuilder {

	final BoostMainActivity activity;
	final ProcessRunningInfo info;
	/**
	 * Index of the group in activity.processGroups when the dialog opened; removeFromGroup checks
	 * it only against the current size.
	 */
	final int position;

	ProcessDeleteDialog(BoostMainActivity activity, Context context, ProcessRunningInfo info, int position) {
		super(context);
		this.activity = activity;
		this.info = info;
		this.position = position;
	}

	@Override
	public void initContent() {
		// Without info nothing is filled in and the builder's defaults stay.
		if (info == null) {
			return;
		}
		setUpContent(info.getAppLabel(context));
		if (activity.processManager != null) {
			activity.processManager.loadImage(uninstallIconView, info.packageName, activity.processInfoHolder);
		}

		boolean foreground = info.state == 104;
		if (upImageView != null) {
			upImageView.setVisibility(foreground ? View.VISIBLE : View.GONE);
		}
		setMessage(info.packageName);
		setMessageVisible(false);

		final CharSequence relativeTimeStr = BoostMainActivity.getRelativeTime(info.startTime, info.endTime);
		// getRelativeTime falls back to an empty string, so the view is shown and the relative
		// time is appended after any text it already has.
		if (relativeTimeStr != null && startedTimeView != null) {
			if (startedTimeView != null) {
				startedTimeView.setVisibility(View.VISIBLE);
			}
			startedTimeView.append(relativeTimeStr);
		}
		String memoryStr = context.getString(R.string.string_boost_main_memory);
		// Memory is scaled by 1024 before formatting, as elsewhere on this page: 2048 is passed on
		// as 2,097,152.
		memoryStr += SizeFormatter.formatSize(info.memory * 1024);
		if (memorySizeView != null) {
			memorySizeView.setText(memoryStr);
			if (memorySizeView != null) {
				memorySizeView.setVisibility(View.VISIBLE);
			}
		}
		setCancelText(activity.getString(R.string.applock_gp_reset_dialog_cancel));

		// 设置白名单所在的布局可见
		if (whiteListLayout != null) {
			// Makes the whitelist action reachable; onWhiteListClicked handles it.
			whiteListLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onWhiteListClicked(BoostDialog dialog) {
		SystemUtils.dismissDialogSafely(dialog);
		StatsManager.report(activity.context, 10014, 1);

		// The package is whitelisted through WhiteAppsManager, then dropped from the current
		// selection and list.
		WhiteAppsManager.addWhiteApp(activity.context, info.packageName);
		if (activity.processAdapter != null) {
			activity.processAdapter.deselectItem(info);
		}
		removeFromGroup(position, info);
	}

	private void removeFromGroup(int position, ProcessRunningInfo info) {
		if (activity.processGroups.size() > position) {
			ProcessGroup group = activity.processGroups.get(position);
			if (group != null) {
				List<ProcessRunningInfo> items = group.items;
				if (items != null && info != null) {
					// The item is removed from that group by equality; the group stays even when
					// it becomes empty.
					items.remove(info);
				}
			}
		}
		if (activity.uiHandler != null) {
			activity.uiHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onUninstallClicked(BoostDialog dialog) {
		// ACTION_DELETE with a package: URI opens the system uninstall prompt; the list is left as
		// it is, and the activity's package receiver prunes type-0 groups if the app is removed.
		Uri uri = Uri.parse("package:" + info.packageName);
		Intent it = new Intent(Intent.ACTION_DELETE, uri);
		activity.startActivity(it);
		SystemUtils.dismissDialogSafely(dialog);
	}

	@Override
	public void onOkClicked(BoostDialog dialog) {
		SystemUtils.dismissDialogSafely(dialog);

		// A one-item list is cleaned with its own listener rather than ProcessCleanCallback, so
		// boosting is not set and no result page opens.
		List<ProcessRunningInfo> processes = new ArrayList<>();
		processes.add(info);
		
		if (activity.boostHelper != null) {
			StatsManager.report(activity.context, 10007, 1);
			StatsManager.report(activity.context, 10049, 1);
			StatsManager.report(activity.context, 10137, 1);

			// 结束单一进程
			activity.boostHelper.cleanProcesses(processes, new NoopBoostListener() {

				@Override
				public void onDataLoaded(BoostTaskRunner.Task pullData, List<String> previousList) {
					MemoryMonitor.reportThreshold(activity.context, -1f);
				}

				@Override
				public void onScanFinished() {
					MemoryMonitor.reportTime(activity.context, -1L);
					if (activity.processAdapter != null) {
						activity.processAdapter.deselectItem(info);
					}
					removeFromGroup(position, info);
					// The page is started again in a fresh task and excluded from recents, so its
					// list is scanned anew.
					Intent i = new Intent(activity.context, BoostMainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
							Intent.FLAG_ACTIVITY_CLEAR_TASK);
					i.putExtra("restart", true);
					activity.context.startActivity(i);
				}

				@Override
				public void onCancelled(String cause, int currentProgress, int total, List<String> previousList,
						boolean supressResult) {
					MemoryMonitor.reportTime(activity.context, -1L);
					if (!supressResult) {
						Intent i = new Intent(activity.context, BoostMainActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
								Intent.FLAG_ACTIVITY_CLEAR_TASK);
						i.putExtra("restart", true);
						activity.context.startActivity(i);
					}
				}
			});
		}
	}

	@Override
	public void onCancelClicked(BoostDialog dialog) {
		SystemUtils.dismissDialogSafely(dialog);
	}
}
