/*
 * Drives a permission guide card whose content depends on whether accessibility is both supported
 * and enabled at the moment bind runs. Until then it shows the item's title, a guide text and a
 * continue button, and it fills a row of icons once from the item's package names. After that it
 * switches to the granted texts and plays a staggered slide-in once per holder. The holder is the
 * action button's click listener and passes the adapter position and the last bound item to the
 * item's action.
 */
package com.renrenor.tools.booster.widget.holder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.image.ImageLoader;
import com.android.commonlib.icon.IconSource;
import com.android.commonlib.icon.PackageIconSource;
import com.android.commonlib.utils.StatusBarUtils;
import com.filesystem.permissions.PermissionService;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.item.Item;
import com.renrenor.tools.booster.widget.item.PermissionGuideItem;
import com.obvabex.accessibility.monitor.AccessibilityUtils;

import java.util.List;

public final class PermissionGuideViewHolder extends BaseCardHolder implements View.OnClickListener {

	private View guideLayout;
	private TextView titleView;
	private TextView summaryView;
	private TextView actionButton;
	private ViewGroup iconContainer;
	/**
	 * Set once the icon row has been filled, so a rebind does not append a second set of icons.
	 */
	private boolean iconsLoaded = false;
	/**
	 * Set after the first granted-state bind whether or not the animation could run, so this
	 * holder never tries it again.
	 */
	private boolean animated = false;
	private PermissionGuideItem data;
	private PermissionService helper;
	private ImageLoader imageLoader;
	private IconSource imageCallback;
	private Context context;

	public PermissionGuideViewHolder(Context context, View view) {
		super(view);
		this.context = context;

		helper = null;

		guideLayout = view.findViewById(R.id.top_permission_guide_layout);
		actionButton = (TextView) view.findViewById(R.id.boost_result_top_guide_btn);

		titleView = (TextView) view.findViewById(R.id.top_permission_guide_layout_title);
		summaryView = (TextView) view.findViewById(R.id.top_permission_guide_layout_text);
		iconContainer = (ViewGroup) view.findViewById(R.id.top_permission_guide_layout_image);
		imageLoader = ImageLoader.getInstance(context);
		imageCallback = new PackageIconSource();
		actionButton.setOnClickListener(this);
	}

	@Override
	public void bind(Item item) {
		if (item == null) {
			return;
		}

		boolean accessSupported = AccessibilityUtils.isAccessibilitySupported();
		boolean serviceEnabled = AccessibilityUtils.isAccessibilityServiceEnabled(context);
		// Both checks run on every bind, so a card rebound after the service is enabled switches
		// to the granted state.
		boolean accessGranted = accessSupported && serviceEnabled;

		this.data = (PermissionGuideItem) item;
		if (!accessGranted) {
			titleView.setText(data.title);
			summaryView.setText(context.getString(R.string.boost_result_permission_guide_text));
			actionButton.setText(context.getString(R.string.applock_permission_guide_continue_text));
			List<String> items = data.items;
			// Icons are added only when the list has at least one entry and the row has not been
			// filled before. A null or empty list leaves the row as it is and lets a later bind
			// fill it.
			if (!iconsLoaded && items != null && !items.isEmpty()) {
				if (iconContainer != null) {
					iconsLoaded = true;
					iconContainer.setVisibility(View.VISIBLE);
					// Each icon is 36 dp square with 6 dp on each side, and one LayoutParams
					// object is shared by every icon view.
					int size = StatusBarUtils.dpToPx(context, 36.0F);
					int margin = StatusBarUtils.dpToPx(context, 6.0F);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
					lp.leftMargin = margin;
					lp.rightMargin = margin;
					for (String packageName : items) {
						ImageView v = new ImageView(context);
						v.setLayoutParams(lp);
						iconContainer.addView(v);
						if (imageLoader != null) {
							// Each package name goes to the loader together with the shared
							// PackageIconSource.
							imageLoader.loadImage(v, packageName, imageCallback);
						}
					}
					// If the row holds at most one view after the loop, as with a single package,
					// a dots placeholder is appended.
					if (iconContainer.getChildCount() <= 1) {
						ImageView v = new ImageView(context);
						v.setImageResource(R.drawable.app_placeholder_dots);
						v.setLayoutParams(lp);
						iconContainer.addView(v);
					}
				}
			}
		} else {
			titleView.setText(context.getString(R.string.permission_granted));
			summaryView.setText(context.getString(R.string.boost_result_top_permission_text_after));
			actionButton.setText(context.getString(R.string.hibernate_now_btn_text));
			if (!animated) {
				AnimatorSet animateGroup;
				AnimatorSet animateTitle;
				AnimatorSet animateSummary;
				AnimatorSet animateImage;
				AnimatorSet animateAction;
				if (titleView != null && summaryView != null && actionButton != null && guideLayout != null &&
						iconContainer != null) {
					// The views start fully transparent so nothing shows before the delayed group
					// starts.
					titleView.setAlpha(0);
					summaryView.setAlpha(0);
					iconContainer.setAlpha(0);
					actionButton.setAlpha(0);

					// For an 800 px wide layout, dis is 600, so each view slides in from 600 px to
					// the left. If the layout has not been measured, its width is 0 and the views
					// only fade.
					int dis = guideLayout.getWidth() * 3 / 4;
					animateTitle = new AnimatorSet();
					animateTitle.playTogether(
							ObjectAnimator.ofFloat(titleView, View.TRANSLATION_X, -dis, 0),
							ObjectAnimator.ofFloat(titleView, View.ALPHA, 0, 1)
					);
					animateTitle.setDuration(300);
					animateSummary = new AnimatorSet();
					animateSummary.playTogether(
							ObjectAnimator.ofFloat(summaryView, View.TRANSLATION_X, -dis, 0),
							ObjectAnimator.ofFloat(summaryView, View.ALPHA, 0, 1)
					);
					animateSummary.setDuration(400);
					animateImage = new AnimatorSet();
					animateImage.playTogether(
							ObjectAnimator.ofFloat(iconContainer, View.TRANSLATION_X, -dis, 0),
							ObjectAnimator.ofFloat(iconContainer, View.ALPHA, 0, 1)
					);
					animateImage.setDuration(500);
					animateAction = new AnimatorSet();
					animateAction.playTogether(
							ObjectAnimator.ofFloat(actionButton, View.TRANSLATION_X, -dis, 0),
							ObjectAnimator.ofFloat(actionButton, View.ALPHA, 0, 1)
					);
					// All four sets start together but run 300, 400, 500 and 600 ms, so the title,
					// summary, icons and button land one after another.
					animateAction.setDuration(600);

					animateGroup = new AnimatorSet();
					animateGroup.playTogether(animateTitle, animateSummary, animateImage, animateAction);
					// The whole group begins 500 ms after bind starts it.
					animateGroup.setStartDelay(500);
					animateGroup.start();
				}
				animated = true;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Nothing happens until an item with an action has been bound.
		if (data != null && data.action != null) {
			data.action.onBind(getAdapterPosition(), data);
		}
	}
}
