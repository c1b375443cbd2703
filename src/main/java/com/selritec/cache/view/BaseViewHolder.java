/*
 * Base for clean list view holders; it keeps the context used to read string resources.
 */
package com.selritec.cache.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements CleanItem {
	protected Context context;

	public BaseViewHolder(Context context, View view) {
		super(view);
		this.context = context;
	}

	/**
	 * Returns null when the context or its Resources is missing. With no format arguments it calls
	 * the plain getString, so the text skips String.format processing.
	 */
	protected final String getString(int resId, Object... formatArgs) {
		if (this.context != null) {
			Resources res = this.context.getResources();
			if (res != null) {
				return formatArgs.length == 0 ? res.getString(resId) : res.getString(resId, formatArgs);
			}
		}
		return null;
	}
}
