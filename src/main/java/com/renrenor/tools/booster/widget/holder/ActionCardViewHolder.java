/*
 * Binds a FeatureItem onto an action card. The constructor looks up the container, summary, icon
 * and action views once and takes the shared ImageLoader. Each bind then copies the item's text,
 * icon choice, action visibility and two click listeners onto those views. A null item leaves the
 * card unchanged, and any other Item type fails the cast.
 */
package com.renrenor.tools.booster.widget.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.image.ImageLoader;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.item.FeatureItem;
import com.renrenor.tools.booster.widget.item.Item;

public final class ActionCardViewHolder extends BaseCardHolder implements CardBinder {

	private View container = null;
	private TextView summaryView = null;
	private ImageView iconView = null;
	private TextView actionView = null;

	private ImageLoader imageLoader;

	public ActionCardViewHolder(View view) {
		super(view);

		container = view.findViewById(R.id.container);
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

		final FeatureItem data = (FeatureItem) item;

		// Tapping the card body runs the item's closeListener, while the action view below gets
		// clickListener instead.
		container.setOnClickListener(data.closeListener);

		if (data.title != null) {
			summaryView.setText(data.title);
		}

		// A non-empty summary is used as the icon's image address, with default_apk_icon shown
		// while it loads. Otherwise a non-zero iconRes6 becomes the icon's background, and with
		// neither the icon keeps what it already had.
		if (!TextUtils.isEmpty(data.summary)) {
			imageLoader.loadImage(iconView, data.summary, R.drawable.default_apk_icon);
		} else if (data.iconRes6 != 0) {
			iconView.setBackgroundResource(data.iconRes6);
		}

		if (data.enabled2) {
			actionView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the action's space, so the layout does not shift
			// when the action is hidden.
			actionView.setVisibility(View.INVISIBLE);
		}

		actionView.setOnClickListener(data.clickListener);
	}

}
