/*
 * Builds the prompt shown when a type-2 group or child is touched without accessibility. OK opens
 * the accessibility settings through createContentLayout, cancel just closes the prompt, and any
 * dismissal clears the activity's waitingForAccessibility flag.
 */
package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.SystemUtils;
import com.renrenor.tools.booster.widget.dialog.BoostDialog;

final class UsageAccessDialog extends BoostDialog.BoostDialogBuilder {
	final BoostMainActivity activity;

	UsageAccessDialog(BoostMainActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void initContent() {
		uninstallIconView.setImageResource(R.drawable.boost_main_icon_uninstall_white);
		setUpContent(activity.context.getString(R.string.boost_permission_dialog_title));
		setMessage(activity.context.getString(R.string.boost_permission_dialog_desc));
		setCancelText(activity.context.getString(R.string.applock_usage_access_tips_dialog_no));
		setOkText(activity.context.getString(R.string.applock_usage_access_tips_dialog_yes));
	}

	@Override
	public void onOkClicked(BoostDialog dialog) {
		// OK leaves the dialog open; if accessibility is enabled while waitingForAccessibility is
		// still set, the activity restarts itself.
		activity.createContentLayout();
		StatsManager.report(activity.context, 10167);
		EventTracker.logClick("Enable", "AccessibilityPopup", "Check", null, "-1", null);
	}

	@Override
	public void onCancelClicked(BoostDialog dialog) {
		SystemUtils.dismissDialogSafely(dialog);
		StatsManager.report(activity.context, 10166);
		EventTracker.logClick("Cancel", "AccessibilityPopup", "Check", null, "-1", null);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on every dismissal, cancel included, so a later enable broadcast boosts directly
		// instead of restarting the page.
		activity.waitingForAccessibility = false;
	}
	
}
