/*
 * Binds a BigAdItem into a BigAdsView. Bind sets the top title and description, and only if the
 * item carries a native ad with a base ad does it go on. It then attaches a click listener, binds
 * the ad through AdViewBinder and plays a one-time entrance animation. The listener is made once
 * per holder and reads the data field, so after a rebind it reports for the most recently bound
 * item. The expanded flag lives on the item, so a recycled holder showing that item again does not
 * replay the animation.
 */
package com.renrenor.tools.booster.widget.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.android.commonlib.image.callback.DefaultImageListener;
import com.android.commonlib.image.core.ImageOptions;
import com.lib.ads.AdViewBinder;
import com.lib.ads.view.BigAdsView;
import com.lib.ads.view.BigAdsViewBottom;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.tools.booster.widget.item.BigAdItem;
import com.renrenor.tools.booster.widget.item.Item;
import org.galvalor.stark.nativeads.NativeAd;

public final class BigAdViewHolder extends BaseCardHolder {
	private BigAdsView bigAdsView;
	Context context;
	/**
	 * Holds the last bound item, which the click listener reads; it is set before the listener is
	 * attached to the new ad.
	 */
	BigAdItem data;

	private NativeAd nativeAd;
	private NativeAd.NativeAdEventListener adListener;

	public BigAdViewHolder(Context context, View view) {
		super(view);
		this.context = context;
		bigAdsView = (BigAdsView) view;
	}

	@Override
	public void bind(Item item) {
		if (item == null || !(item instanceof BigAdItem)) {
			return;
		}
		data = (BigAdItem) item;

		if (bigAdsView != null && data != null) {
			bigAdsView.setTopTitle(data.title);
		}

		if (bigAdsView != null && data != null) {
			bigAdsView.setTopDesc(data.summary);
		}


		// Without an ad, the card keeps only the header texts set above.
		if(data == null || data.ad == null || data.ad.getBaseNativeAd() == null){
			return;
		}
		// Bind Ad
		nativeAd = data.ad;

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
						// For example, count 13 gives 10416. A count not listed leaves id at -1,
						// and no report is sent.
						switch (data.count) {
							case 2:
								id = 10414;
								break;
							case 3:
								id = 10415;
								break;
							case 13:
								id = 10416;
								break;
							case 14:
								id = 10417;
								break;
							case 15:
								id = 10432;
								break;
							case 16:
								id = 10457;
								break;
							case 17:
								id = 10494;
								break;
							case 18:
								id = 10513;
								break;
							case 19:
								id = 10541;
								break;
							default:
								break;
						}
						if (id > 0) {
							StatsManager.report(context, id, 1);
							// 10063 is sent alongside each position-specific click id.
							StatsManager.report(context, 10063, 1);
						}
					}
					// The item's own listener runs after the reports, even when context is null.
					if (data.clickListener != null) {
						data.clickListener.onClick(view);
					}
				}
			};
		}
		nativeAd.setEventListener(adListener);

		// The bottom variant reveals its icon and icon background when the ad image callback
		// fires; the base callback still runs afterward.
		if (bigAdsView instanceof BigAdsViewBottom) {
			final BigAdsViewBottom bigAdsViewBottom = (BigAdsViewBottom) bigAdsView;
			AdViewBinder.bind(bigAdsViewBottom, data.ad, new DefaultImageListener() {
				@Override
				public void onImageLoadedWithOptions(View view, Bitmap bitmap, ImageOptions options, boolean success) {
					if (bigAdsViewBottom.getmIconBg() != null && bigAdsViewBottom.getIcon() != null) {
						bigAdsViewBottom.getmIconBg().setVisibility(View.VISIBLE);
						bigAdsViewBottom.getIcon().setVisibility(View.VISIBLE);
					}
					super.onImageLoadedWithOptions(view, bitmap, options, success);
				}
			});
		} else {
			AdViewBinder.bind(bigAdsView, data.ad, null);
		}

		// Expanded is set before the readiness check, so a second bind of the same item skips the
		// animation even if the view was not ready the first time.
		if (!data.expanded) {
			data.expanded = true;
			if (bigAdsView != null) {
				BigAdsView adsView = bigAdsView;
				if (adsView.isReady()) {
					if (adsView.animView != null) {
						adsView.animView.setIsCanAnim(true);
					}
					// Slide the content up from half the screen height, then fade in the footer
					int offset = adsView.getResources().getDisplayMetrics().heightPixels / 2;
					ObjectAnimator headerAlpha = ObjectAnimator.ofFloat(adsView.headerView, "alpha", new float[]{0.0F, 1.0F});
					ObjectAnimator bodyAlpha = ObjectAnimator.ofFloat(adsView.bodyView, "alpha", new float[]{0.0F, 1.0F});
					ObjectAnimator footerAlpha = ObjectAnimator.ofFloat(adsView.footerView, "alpha", new float[]{0.0F, 1.0F});
					// The footer's 500 ms delay counts from when footerSet starts, and footerSet
					// starts when the 500 ms slide ends. The footer therefore begins fading about
					// a second after the slide begins.
					footerAlpha.setStartDelay(500L);
					// On a 1920 px tall screen the offset is 960, so header and body move from 960
					// px below their place back to 0 while fading in.
					ObjectAnimator headerTranslation = ObjectAnimator.ofFloat(adsView.headerView, "translationY", new float[]{offset, 0.0F});
					ObjectAnimator bodyTranslation = ObjectAnimator.ofFloat(adsView.bodyView, "translationY", new float[]{offset, 0.0F});
					final AnimatorSet footerSet = new AnimatorSet();
					footerSet.play(footerAlpha);
					AnimatorSet slideSet = new AnimatorSet();
					slideSet.playTogether(headerAlpha, bodyAlpha, headerTranslation, bodyTranslation);
					slideSet.setDuration(500L);
					slideSet.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							footerSet.start();
						}
					});
					slideSet.start();
				}
			}
		}
	}
}
