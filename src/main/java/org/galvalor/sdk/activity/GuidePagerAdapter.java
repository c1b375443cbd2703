/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Each view is its own page key, so
 * isViewFromObject is a plain identity check.
 */
package org.galvalor.sdk.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class GuidePagerAdapter extends PagerAdapter {
	private List<View> views;

	public GuidePagerAdapter(List<View> viewLists) {
		views = viewLists;
	}

	@Override
	public final int getCount() {
		return this.views.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so destroyItem has to remove it before the pager can
		// instantiate the same position again.
		container.addView(this.views.get(position));
		return this.views.get(position);
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(this.views.get(position));
	}
}
