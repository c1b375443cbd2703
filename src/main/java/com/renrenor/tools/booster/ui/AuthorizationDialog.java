/*
 * Builds the prompt shown when the boost button is tapped while accessibility is supported but
 * off, no root is granted and the guide is enabled. OK sends the user to accessibility settings
 * through the activity's createContentLayout. Cancel closes the prompt and boosts the selection
 * anyway. A shortcut checkbox is read from and written to the preference
 * sp_key_auto_create_hibernate_shortcut, so the choice carries over to later prompts.
 */
package com.renrenor.tools.booster.ui;

import android.content.Context;

import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.SystemUtils;
import com.renrenor.tools.booster.widget.dialog.BoostDialog;

final class AuthorizationDialog extends BoostDialog.BoostDialogBuilder {
	
	final BoostMainActivity activity;
	
	AuthorizationDialog(BoostMainActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void initContent() {
		uninstallIconView.setImageResource(R.drawable.boost_main_icon_uninstall_white);
		setUpContent(activity.context.getString(R.string.authorization_title));
		setMessage(activity.context.getString(R.string.authorization_content));
		setCancelText(activity.context.getString(R.string.string_boost_dialog_btn_cancel_do_it_next));
		setOkText(activity.context.getString(R.string.boost_btn));
		
		// The preference defaults to 1 when it was never written, so on first use the checkbox is
		// shown and checked; a stored 0 from onShortcutChecked hides it.
		final int create = SharedPrefsUtils.getInt(activity.getApplicationContext(),
				"sp_key_auto_create_hibernate_shortcut", 1);
		if (create <= 0) {
			setShortcutVisible(false);
		} else {
			setShortcutVisible(true);
			if (shortcutCheckBox != null) {
				shortcutCheckBox.setChecked(true);
			}
		}
	}

	@Override
	public void onOkClicked(BoostDialog dialog) {
		// OK does not dismiss the dialog; createContentLayout acts only when the service is off
		// and supported.
		activity.createContentLayout();

		StatsManager.report(activity.context, 10165);
		EventTracker.logClick("Enable", "AccessibilityPopup", "Rocket",
				null, "-1", null);
	}

	@Override
	public void onCancelClicked(BoostDialog dialog) {
		// The dialog is closed before boostSelected starts cleaning, so the prompt is gone when
		// the clean begins.
		SystemUtils.dismissDialogSafely(dialog);

		activity.boostSelected();
		StatsManager.report(activity.context, 10164);
		EventTracker.logClick("Cancel", "AccessibilityPopup", "Rocket",
				null, "-1", null);
	}

	@Override
	public void onShortcutChecked(boolean checked) {
		SharedPrefsUtils.putInt(activity.getApplicationContext(),
				"sp_key_auto_create_hibernate_shortcut", checked ? 1 : 0);
	}
}
