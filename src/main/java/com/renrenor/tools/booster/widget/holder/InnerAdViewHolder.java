/*
 * Binds an InnerAdItem onto an in-feed ad card made of a banner, logo, title, summary and action
 * button. Each image view takes an image address first and a drawable resource second. Texts are
 * copied straight from the item, and two listeners split the card's clicks. A null item leaves the
 * card unchanged.
 */
package com.renrenor.tools.booster.widget.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.image.ImageLoader;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.item.InnerAdItem;
import com.renrenor.tools.booster.widget.item.Item;

public final class InnerAdViewHolder extends BaseCardHolder implements CardBinder {
	private ImageView bannerView;
	private TextView actionButton;
	private View mainContainer;
	private ImageView logoView;
	private TextView titleView;
	private TextView summaryView;
	private ImageLoader imageLoader;

	private Context context;

	public InnerAdViewHolder(View view) {
		super(view);
		this.context = view.getContext();

		bannerView = (ImageView) view.findViewById(R.id.inner_ad_banner);
		actionButton = (TextView) view.findViewById(R.id.inner_ad_action_button);
		mainContainer = view.findViewById(R.id.inner_ad_main_container);
		logoView = (ImageView) view.findViewById(R.id.inner_ad_logo);
		titleView = (TextView) view.findViewById(R.id.inner_ad_title);
		summaryView = (TextView) view.findViewById(R.id.inner_ad_summary);

		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public void bind(Item item) {
		if (item == null) {
			return;
		}

		final InnerAdItem adItem = (InnerAdItem) item;
		// A non-empty title is the banner's image address, with default_banner shown while it
		// loads. Otherwise a non-zero iconRes5 becomes the banner background.
		if (!TextUtils.isEmpty(adItem.title)) {
			imageLoader.loadImage(bannerView, adItem.title, R.drawable.default_banner);
		} else if (adItem.iconRes5 != 0) {
			bannerView.setBackgroundResource(adItem.iconRes5);
		}

		if (!TextUtils.isEmpty(adItem.summary)) {
			imageLoader.loadImage(logoView, adItem.summary, R.drawable.default_apk_icon);
			logoView.setVisibility(View.VISIBLE);
		} else if (adItem.count != 0) {
			logoView.setBackgroundResource(adItem.count);
			logoView.setVisibility(View.VISIBLE);
		} else {
			logoView.setVisibility(View.GONE);
		}

		actionButton.setText(adItem.actionText);
		titleView.setText(adItem.appName);
		summaryView.setText(adItem.packageName);

		// The action button runs closeListener, while a tap elsewhere in the main container runs
		// clickListener.
		actionButton.setOnClickListener(adItem.closeListener);
		mainContainer.setOnClickListener(adItem.clickListener);
	}
}
