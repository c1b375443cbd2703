/*
 * Base RecyclerView holder for the card holders; it leaves bind from CardBinder to the subclasses.
 */
package com.renrenor.tools.booster.widget.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseCardHolder extends RecyclerView.ViewHolder implements CardBinder {

	public BaseCardHolder(View itemView) {
		super(itemView);
	}
}
