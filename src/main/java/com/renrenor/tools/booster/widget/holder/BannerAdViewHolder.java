/*
 * Binds a BlogItem onto a banner card. The item's title is loaded as the banner image, appName and
 * packageName fill the title and summary lines, and clickListener goes on the pressed-state
 * overlay. Views are looked up once in the constructor and reused by every bind.
 */
package com.renrenor.tools.booster.widget.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.image.ImageLoader;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.item.BlogItem;
import com.renrenor.tools.booster.widget.item.Item;

public final class BannerAdViewHolder extends BaseCardHolder implements CardBinder {

	private View actionView;
	private ImageView bannerView;
	private TextView titleView;
	private TextView summaryView;

	private ImageLoader imageLoader;

	public BannerAdViewHolder(View view) {
		super(view);

		actionView = view.findViewById(R.id.action_pressed_view);
		bannerView = (ImageView) view.findViewById(R.id.banner);
		titleView = (TextView) view.findViewById(R.id.title);
		summaryView = (TextView) view.findViewById(R.id.summary);

		imageLoader = ImageLoader.getInstance(view.getContext());
	}

	@Override
	public void bind(Item item) {
		// There is no null check here: a null item fails at the first field read, and a
		// non-BlogItem fails the cast.
		BlogItem data = (BlogItem) item;
		actionView.setOnClickListener(data.clickListener);
		imageLoader.loadImage(bannerView, data.title);
		if (!TextUtils.isEmpty(data.appName)) {
			titleView.setText(data.appName);
			titleView.setVisibility(View.VISIBLE);
		} else {
			// Empty text collapses the line with GONE so the other line closes up. The summary
			// below follows the same rule.
			titleView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(data.packageName)) {
			summaryView.setText(data.packageName);
			summaryView.setVisibility(View.VISIBLE);
		} else {
			summaryView.setVisibility(View.GONE);
		}
	}
}
