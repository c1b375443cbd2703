/*
 * Shows the About screen: binds the version label and a set of link rows to this activity as their
 * single click listener, then routes each click by view id to sharing, browser, Facebook, Twitter,
 * store rating or privacy-policy handling. The share, rating, social and website rows are visible
 * only when BoosterConfig.DEBUG is set, so in other builds only back and the privacy link can be
 * tapped. openPrivacyPolicy is public and static, so it can be called without an instance of this
 * screen.
 */
package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.mine.config.CloudPropertyClient;
import com.renrenor.global.utils.BrowserUtils;
import com.renrenor.launcher.snsshare.SnsShareDialogActivity;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.BoosterConfig;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.FacebookOpener;

import java.util.Locale;

import com.renrenor.tools.booster.common.MarketOpener;
import com.renrenor.global.utils.PackageUtils;

public class AboutActivity extends ProcessBaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private ImageView shareButton;
	private TextView appVersionText;
	private View websiteView;
	private View facebookView;
	private View twitterView;
	private View ratingView;
	private TextView privacyPolicyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about);
		setStatusBarColor(getResources().getColor(R.color.color_common_status_bar));

		appVersionText = (TextView) findViewById(R.id.setting_about_app_version);
		backButton = (ImageView) findViewById(R.id.setting_about_btn_back);
		shareButton = (ImageView) findViewById(R.id.setting_about_btn_share);
		websiteView = findViewById(R.id.setting_about_visit_website);
		facebookView = findViewById(R.id.setting_about_follow_facebook);
		twitterView = findViewById(R.id.setting_about_follow_twitter);
		ratingView = findViewById(R.id.setting_about_give_rating);
		privacyPolicyText = (TextView) findViewById(R.id.about_privacy_policy_text);

		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		websiteView.setOnClickListener(this);
		facebookView.setOnClickListener(this);
		twitterView.setOnClickListener(this);
		ratingView.setOnClickListener(this);
		privacyPolicyText.setOnClickListener(this);

        // All five optional rows share one DEBUG switch; with DEBUG false they are GONE, so their
        // cases in onClick cannot be reached from the UI even though listeners are attached above.
        shareButton.setVisibility(BoosterConfig.DEBUG ? View.VISIBLE : View.GONE);
        ratingView.setVisibility(BoosterConfig.DEBUG ? View.VISIBLE : View.GONE);
        facebookView.setVisibility(BoosterConfig.DEBUG ? View.VISIBLE : View.GONE);
        twitterView.setVisibility(BoosterConfig.DEBUG ? View.VISIBLE : View.GONE);
        websiteView.setVisibility(BoosterConfig.DEBUG ? View.VISIBLE : View.GONE);

		// The version text joins two string resources with a dot, e.g. app_version "1.2" and
		// app_build "34" give "1.2.34", which is then put into the about_app_version format;
		// Locale.US keeps the formatting independent of the device locale.
		String version = getString(R.string.app_version) + "." + getString(R.string.app_build);
		String appVersion = String.format(Locale.US, getString(R.string.about_app_version), version);
		appVersionText.setText(appVersion);

		// Reports a fixed stats event id each time the screen is created, including recreations
		// after rotation.
		StatsManager.report(getApplicationContext(), 10160);
	}

	@Override
	public void onClick(View v) {
		// One listener serves every clickable view, so a new row needs both a setOnClickListener
		// call in onCreate and a case here; unknown ids fall to default and do nothing.
		switch (v.getId()) {
		case R.id.setting_about_btn_back:
			finish();
			break;
		case R.id.setting_about_btn_share:
			// Share opens the share dialog activity with message and subject extras read from
			// resources; NEW_TASK is added because the intent is built and started from the
			// application context.
			Intent intent = new Intent(getApplicationContext(), SnsShareDialogActivity.class);
			intent.putExtra("extra_sns_message", getApplicationContext().getString(R.string.share_text));
			intent.putExtra("extra_sns_subject", getApplicationContext().getString(R.string.app_name));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.setting_about_visit_website:
			BrowserUtils.openUrl(getApplicationContext(), "http://www.booster-app.example");
			break;
		case R.id.setting_about_follow_facebook:
            FacebookOpener.openFacebookPage(getApplicationContext());
			break;
		case R.id.setting_about_follow_twitter:
			// The deep-link intent is used only when the Twitter app package is installed and some
			// activity resolves the link; in both other cases, app missing or link unresolved, the
			// mobile web profile opens in a browser instead.
			Context context = getApplicationContext();
			Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=YOUR_TWITTER_USER_ID"));
			twitterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			boolean valid = context.getPackageManager().queryIntentActivities(
                    twitterIntent, 0).size() > 0;
			if (PackageUtils.isPackageInstalled(context, "com.twitter.android")) {
				if (valid) {
					context.startActivity(twitterIntent);
				} else {
					BrowserUtils.openUrl(context, "https://mobile.twitter.com/BoosterTeam");
				}
			} else {
				BrowserUtils.openUrl(context, "https://mobile.twitter.com/BoosterTeam");
			}
			break;
		case R.id.setting_about_give_rating:
			// Passes this app's own package name so the store page opened is for this app; the
			// third argument is null.
			MarketOpener.openMarketPage(getApplicationContext(), getPackageName(), null);
			break;
		case R.id.about_privacy_policy_text:
			openPrivacyPolicy(getApplicationContext());
			// The click is logged after the open attempt, so it is logged even when no policy URL
			// is configured and nothing opened.
			EventTracker.logClickSource("About Us", "Privacy Link", null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the policy URL from the cloud property file under privacy_policy_url with a null
	 * default; when the property is missing or empty nothing opens and the call returns silently.
	 */
	public static void openPrivacyPolicy(Context context) {
		String privacyUrl = CloudPropertyClient.getString(context, "booster_profile.prop", "privacy_policy_url", null);
		if (!TextUtils.isEmpty(privacyUrl)) {
			BrowserUtils.openUrl(context, privacyUrl);
		}
	}
}
