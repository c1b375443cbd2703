/*
 * Binds a NoneHeaderItem into the boost header card and ties the BoostView's progress to a
 * scrolling gradient background. The constructor registers this holder as the BoostView's progress
 * callback. Each onProgress call then moves the gradient that bind installed as the container
 * background. The first bind fixes the container height and starts the progress animation; later
 * binds only refresh the text, the click listener and the visibility.
 */
package com.renrenor.tools.booster.widget.holder;

import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.animation.AnimatorFactory;
import com.renrenor.tools.booster.widget.BoostView;
import com.renrenor.tools.booster.widget.ScrollingGradientDrawable;
import com.renrenor.tools.booster.widget.item.Item;
import com.renrenor.tools.booster.widget.item.NoneHeaderItem;

public final class BoostViewHolder extends BaseCardHolder implements BoostView.ProgressCallback, CardBinder {
	private BoostView boostView = null;
	private TextView junkFilesView = null;
	private boolean animated = false;
	private View container = null;
	private View contentView = null;

	/**
	 * Set once the container height and background have been applied, so later binds leave them
	 * alone.
	 */
	private boolean sizeApplied = false;
	private ScrollingGradientDrawable progressBackground = null;

	public BoostViewHolder(View view) {
		super(view);
		contentView = view;

		boostView = (BoostView) view.findViewById(R.id.boost_view2);
		junkFilesView = (TextView) view.findViewById(R.id.junk_files);
		container = view.findViewById(R.id.container);

		progressBackground = new ScrollingGradientDrawable(view.getContext());
		boostView.setCallback(this);
	}

	@Override
	public void bind(Item item) {
		NoneHeaderItem data = (NoneHeaderItem) item;
		if (container != null && container.getLayoutParams() != null && !sizeApplied) {
			// The cast requires the container's layout params to be LinearLayout params.
			// data.index is used directly as the height in pixels.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
			params.height = data.index;
			container.setLayoutParams(params);

			sizeApplied = true;
			container.setBackgroundDrawable(progressBackground);
		}

		// Guarded by animated, so rebinding the same holder does not restart the light and
		// progress animation.
		if (!animated && boostView != null) {
			boostView.lightView.setVisibility(View.VISIBLE);
			AnimatorFactory.animateProperties(boostView.lightView,
					new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("alpha", 0.8F, 1.0F)}).setDuration(1000L);
			boostView.updateProgress(1.0F);
			boostView.progressAnimator.setStartDelay(200L);
			boostView.progressAnimator.setFloatValues(1.0F, 1.0F);
			boostView.progressAnimator.setDuration(1000L);
			boostView.progressAnimator.start();
			animated = true;
		}

		if (junkFilesView != null) {
			junkFilesView.setText(data.title);
			junkFilesView.setOnClickListener(data.clickListener);
		}

		if (contentView != null) {
			// A weight below 1, such as 0, hides the whole card with INVISIBLE, which keeps its
			// space.
			if (data.weight < 1) {
				contentView.setVisibility(View.INVISIBLE);
			} else {
				contentView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onProgress(float progress) {
		if (progressBackground != null) {
			// invalidateSelf asks the drawable to redraw with the new offsetRatio.
			progressBackground.offsetRatio = progress;
			progressBackground.invalidateSelf();
		}
	}
}
