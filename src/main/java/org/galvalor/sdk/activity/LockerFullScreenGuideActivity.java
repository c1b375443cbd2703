/*
 * Full-screen prompt offering to switch on the locker setting. The open button enables
 * LockerSettings and the other button only closes; each reports its own event number. A remote
 * setting decides whether back closes the screen at all.
 */
package org.galvalor.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.galvalor.sdk.R;
import org.galvalor.splash.sdk.g.AppInfo;
import org.galvalor.sdk.locker.LockerSettings;
import org.galvalor.sdk.strategy.RemoteConfig;
import org.galvalor.sdk.report.EventReporter;
import org.galvalor.sdk.utils.PermissionUtils;

public class LockerFullScreenGuideActivity extends Activity implements View.OnClickListener {

	private Context appContext;
	private TextView appNameText;
	private LinearLayout rightButton;
	private FrameLayout openButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		// If the battery locker is already on with permission granted, the guide closes at once.
		if(LockerSettings.getInstance(appContext).isEnabled()&&PermissionUtils.hasPermission(appContext)) {
				finish();
				return;
		}
		EventReporter.report(appContext, 100);

		setContentView(R.layout.smart_lock_guide_layout);
		appNameText = (TextView) findViewById(R.id.app_name);
		rightButton = (LinearLayout) findViewById(R.id.right_btn);
		openButton = (FrameLayout) findViewById(R.id.btn_open);

		appNameText.setText(AppInfo.getAppLabel(appContext));
		
		rightButton.setOnClickListener(this);
		openButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		RemoteConfig config = RemoteConfig.getInstance(this.appContext);
		int isBack = config.getInt("locker.full.guide.back.lost",1);
		// Two-stage lookup: the value of locker.full.guide.back.lost (default 1) becomes the
		// default for key 8a4TbAd on the raw provider, and a result of 1 swallows the back press.
		// For example, if both lookups return their defaults, the result is 1 and back is ignored.
		boolean isShCa = config.configProvider.getInt(
				config.context,"8a4TbAd",isBack) == 1;
		if(!isShCa) {
			super.onBackPressed();
		}
		return;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.right_btn) {
			EventReporter.report(appContext, 102);
			finish();
		} else if (id == R.id.btn_open) {
			EventReporter.report(appContext, 101);
			// Only the setting is enabled here; permission is not checked. Because onCreate skips
			// the guide only when the setting is on and permission is also granted, the guide can
			// still appear later.
			LockerSettings.getInstance(appContext).setEnabled(true);
			finish();
		}
	}

}
