package com.renrenor.tools.booster.widget.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.imageloader.ImageLoader;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.card.item.AdItem;
import com.renrenor.tools.booster.widget.item.Item;
import org.galvalor.stark.nativeads.e_2;
import org.galvalor.stark.nativeads.q;
import org.galvalor.stark.nativeads.s;

/**
 * Binds an AdItem's native ad into a card with banner, logo, title, summary and action views. The
 * holder is reused, so the ad shown before is detached before the next one is attached.
 */
public final class NativeAdViewHolder extends BaseCardHolder implements CardBinder {

	private ImageView bannerView;
	private TextView actionView;
	private ImageView logoView;
	private TextView titleView;
	private TextView summaryView;

	private e_2 nativeAd;
	private s nativeAdView;
	private ImageLoader imageLoader;
	private e_2.a_2 adListener = null;

	private Context context = null;

	public NativeAdViewHolder(View view) {
		super(view);
		this.context = view.getContext();

		bannerView = (ImageView) view.findViewById(R.id.banner);
		actionView = (TextView) view.findViewById(R.id.action);
		logoView = (ImageView) view.findViewById(R.id.logo);
		titleView = (TextView) view.findViewById(R.id.title);
		summaryView = (TextView) view.findViewById(R.id.summary);

		// Maps the card's child view ids onto the ad view builder. Field d is assigned twice, so
		// the summary id replaces the title id.
		s.a_2 builder = new s.a_2(view.findViewById(R.id.ad_root));
		builder.d = R.id.title;
		builder.d = R.id.summary;
		builder.g = R.id.logo;
		builder.f = R.id.banner;
		builder.e = R.id.action;
		builder.h = R.id.ad_choice;

		nativeAdView = builder.a();

		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public void bind(Item item) {
		// A null item, an item without an ad, or an ad whose c() is null leaves the card as it
		// was.
		if (item == null) {
			return;
		}

		final AdItem adItem = (AdItem) item;
		if (adItem.ad == null || adItem.ad.c() == null) {
			return;
		}

		// Detaches the ad bound earlier from this holder's view before the new ad takes its place.
		if (nativeAd != null) {
			nativeAd.a(nativeAdView.a);
		}

		// Bind Ad
		nativeAd = adItem.ad;

		// The listener is created once per holder, but it captures the adItem of this first bind.
		// Later binds reuse it, so clicks report the first item's adPosition.
		if (adListener == null) {
			adListener = new e_2.a_2() {
				@Override
				public void a(View view) {
				}

				@Override
				public void b(View view) {
					if (context != null) {

						// Statistic id of the click for the ad position
						int id = -1;
						// Each known ad position has its own click stat id. An unknown position
						// keeps id at -1, and then neither that stat nor the shared 10063 is
						// reported.
						switch (adItem.adPosition) {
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
		nativeAd.a(adListener);

		q baseAd = nativeAd.c();

		// The ad's fields are copied into the item before the views are filled. title and summary
		// are only overwritten when their source objects exist, so older values survive otherwise.
		if (baseAd.i != null) {
			adItem.title = baseAd.i.b;
		}
		adItem.appName = baseAd.m_3;
		adItem.packageName = baseAd.n;

		if (baseAd.j != null) {
			adItem.summary = baseAd.j.b;
		}

		adItem.actionText = baseAd.l_3;

		// adItem.title is used as the banner image source and summary as the logo source. When
		// they are empty, the iconRes4 and count resource ids are the fallbacks.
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

		// Attaches the ad to the view last, after every child view has been filled.
		nativeAd.a(nativeAdView);
	}
}
