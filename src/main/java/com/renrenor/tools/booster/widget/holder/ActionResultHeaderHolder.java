/*
 * Fills a result header card from an ActionItem with a title, a summary and an icon. The
 * constructor looks up the three views once, and bind only writes to them.
 */
package com.renrenor.tools.booster.widget.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.item.ActionItem;
import com.renrenor.tools.booster.widget.item.Item;

public final class ActionResultHeaderHolder extends BaseCardHolder implements CardBinder {

	private int headerStyle;
    private View rootView;
	
	private TextView titleView;
	private ImageView iconView;
	private TextView summaryView;
	
	public ActionResultHeaderHolder(View itemView, int headerStyle) {
		super(itemView);
		this.headerStyle = headerStyle;
		this.rootView = itemView;

		this.titleView = (TextView) itemView.findViewById(R.id.action_result_header_title);
		this.summaryView = (TextView) itemView.findViewById(R.id.action_result_header_summary);
		this.iconView = (ImageView) itemView.findViewById(R.id.action_result_header_img);

	}

	/**
	 * The item must be an ActionItem, or the cast fails. A null title or summary, or a messageRes
	 * of zero or less, leaves what the view already shows, so a reused holder can keep text or an
	 * icon from an earlier binding.
	 */
	@Override
	public void bind(Item item) {
		if (item != null) {
			ActionItem model = (ActionItem)item;

			if (model.title != null) {
				titleView.setText(model.title);
			}
			if (model.summary != null) {
				summaryView.setText(model.summary);
			}

			if (model.messageRes > 0) {
				iconView.setImageResource(model.messageRes);
			}
		}
		
	}
}
