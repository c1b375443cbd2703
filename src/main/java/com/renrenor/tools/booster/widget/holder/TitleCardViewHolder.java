/*
 * Binds a TurboBoostItem onto a title card with a title, summary, icon and action view, all looked
 * up once in the constructor. Each bind copies the texts and icon choice and sets two click
 * listeners. A null item leaves the card unchanged, and any other Item type fails the cast.
 */
package com.renrenor.tools.booster.widget.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.image.ImageLoader;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.item.Item;
import com.renrenor.tools.booster.widget.item.TurboBoostItem;

public final class TitleCardViewHolder extends BaseCardHolder implements CardBinder {

	private View container = null;
	private TextView titleView = null;
	private TextView summaryView = null;
	private ImageView iconView = null;
	private TextView actionView = null;

	private ImageLoader imageLoader;

	public TitleCardViewHolder(View view) {
		super(view);

		container = view.findViewById(R.id.container);
		titleView = (TextView) view.findViewById(R.id.title);
		summaryView = (TextView) view.findViewById(R.id.summary);
		iconView = (ImageView) view.findViewById(R.id.icon);
		actionView = (TextView) view.findViewById(R.id.action);

		imageLoader = ImageLoader.getInstance(view.getContext());
	}

	@Override
	public void bind(Item item) {
		if (item == null) {
			return;
		}

		final TurboBoostItem data = (TurboBoostItem) item;

		// Taps on the card body run clickListener; the action view gets actionClickListener
		// further down.
		container.setOnClickListener(data.clickListener);

		// A null title or summary leaves the text the view already shows, which on a reused holder
		// can be an earlier item's.
		if (data.title != null) {
			titleView.setText(data.title);
		}

		if (data.summary != null) {
			summaryView.setText(data.summary);
		}

		// A non-empty iconUrl is loaded with default_apk_icon shown while it loads. Otherwise a
		// non-zero iconRes becomes the icon's background, and with neither the icon is left as it
		// was.
		if (!TextUtils.isEmpty(data.iconUrl)) {
			imageLoader.loadImage(iconView, data.iconUrl, R.drawable.default_apk_icon);
		} else if (data.iconRes != 0) {
			iconView.setBackgroundResource(data.iconRes);
		}

		actionView.setOnClickListener(data.actionClickListener);
	}
}
