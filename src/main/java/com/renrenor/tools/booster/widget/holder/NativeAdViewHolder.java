/*
 * Shows a NativeAd inside an ad card and reports ad clicks to StatsManager. The constructor builds
 * one ViewBinder that names the title, text, icon, cover, call-to-action and ad-choices views
 * under ad_root. Each bind clears the previous ad from that root, copies the new ad's fields into
 * the AdItem and fills the card views from them. It then hands the ViewBinder to the ad's prepare
 * call. The click listener is shared across binds and picks its statistic id from boundAdPosition.
 */
package com.renrenor.tools.booster.widget.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.image.ImageLoader;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.item.AdItem;
import com.renrenor.tools.booster.widget.item.Item;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

public final class NativeAdViewHolder extends BaseCardHolder implements CardBinder {

	private ImageView bannerView;
	private TextView actionView;
	private ImageView logoView;
	private TextView titleView;
	private TextView summaryView;

	private NativeAd nativeAd;
	private ViewBinder nativeAdView;
	private ImageLoader imageLoader;
	private NativeAd.NativeAdEventListener adListener = null;
	/**
	 * Holds the ad position of the latest bind; it is written in bind before the listener is set
	 * on the new ad.
	 */
	private int boundAdPosition;

	private Context context = null;

	public NativeAdViewHolder(View view) {
		super(view);
		this.context = view.getContext();

		bannerView = (ImageView) view.findViewById(R.id.banner);
		actionView = (TextView) view.findViewById(R.id.action);
		logoView = (ImageView) view.findViewById(R.id.logo);
		titleView = (TextView) view.findViewById(R.id.title);
		summaryView = (TextView) view.findViewById(R.id.summary);

		// Maps the card's child view ids onto the ad view builder.
		ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(view.findViewById(R.id.ad_root));
		builder.titleId = R.id.title;
		builder.textId = R.id.summary;
		builder.iconId = R.id.logo;
		builder.coverId = R.id.banner;
		builder.callToActionId = R.id.action;
		builder.adChoicesId = R.id.ad_choice;

		nativeAdView = builder.build();

		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public void bind(Item item) {
		// A null item, an item without an ad, or an ad without a base ad leaves the card as it
		// was.
		if (item == null) {
			return;
		}

		final AdItem adItem = (AdItem) item;
		if (adItem.ad == null || adItem.ad.getBaseNativeAd() == null) {
			return;
		}

		// A recycled holder still holds its earlier ad. Clear is called on that ad with the root
		// view before the new ad is prepared on the same root.
		if (nativeAd != null) {
			nativeAd.clear(nativeAdView.rootView);
		}

		// Bind Ad
		nativeAd = adItem.ad;

		// The listener is created once per holder and reads the adPosition of the latest bind.
		boundAdPosition = adItem.adPosition;
		if (adListener == null) {
			adListener = new NativeAd.NativeAdEventListener() {
				@Override
				public void onAdImpressed(View view) {
				}

				@Override
				public void onAdClicked(View view) {
					if (context != null) {

						// Statistic id of the click for the ad position
						int id = -1;
						// For example, position 2 gives 10065. Unlisted positions, including 15
						// and 17, leave id at -1, and nothing is reported.
						switch (boundAdPosition) {
							case 1:
								id = 10066;
								break;
							case 2:
								id = 10065;
								break;
							case 3:
								id = 10064;
								break;
							case 13:
								id = 10108;
								break;
							case 14:
								id = 10409;
								break;
							case 16:
								id = 10456;
								break;
							case 18:
								id = 10512;
								break;
							case 19:
								id = 10540;
								break;
							default:
								break;
						}
						if (id > 0) {
							StatsManager.report(context, id, 1);
							StatsManager.report(context, 10063, 1);
						}
					}
				}
			};
		}
		nativeAd.setEventListener(adListener);

		BaseNativeAd baseAd = nativeAd.getBaseNativeAd();

		// The ad's fields overwrite the item's: the cover address goes into title, the ad title
		// into appName, the body into packageName, the icon address into summary and the call to
		// action into actionText. Title and summary are replaced only when the ad has that image,
		// so an earlier value can remain and still be loaded.
		if (baseAd.coverImage != null) {
			adItem.title = baseAd.coverImage.url;
		}
		adItem.appName = baseAd.title;
		adItem.packageName = baseAd.body;

		if (baseAd.icon != null) {
			adItem.summary = baseAd.icon.url;
		}

		adItem.actionText = baseAd.callToAction;

		// When no image address is set, the banner falls back to iconRes4 and the logo to the
		// resource id in count. With neither, the logo is hidden.
		if (!TextUtils.isEmpty(adItem.title)) {
			imageLoader.loadImage(bannerView, adItem.title, R.drawable.ads_default_img);
		} else if (adItem.iconRes4 != 0) {
			bannerView.setBackgroundResource(adItem.iconRes4);
		}

		if (!TextUtils.isEmpty(adItem.summary)) {
			imageLoader.loadImage(logoView, adItem.summary);
			logoView.setVisibility(View.VISIBLE);
		} else if (adItem.count != 0) {
			logoView.setBackgroundResource(adItem.count);
			logoView.setVisibility(View.VISIBLE);
		} else {
			logoView.setVisibility(View.GONE);
		}

		actionView.setText(adItem.actionText);
		titleView.setText(adItem.appName);
		summaryView.setText(adItem.packageName);

		// prepare runs last, after every view under the root has its content and the listener is
		// set.
		nativeAd.prepare(nativeAdView);
	}
}
