package com.selritec.cache.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.commonlib.util.SizeFormatter;
import com.selritec.cache.scanner.CacheScanner;

/**
 * One row of the app clean list (layout layout_app_clean_item_default): icon in its container,
 * title, description, size, an action button that starts the clean, and a progress bar shown
 * while cleaning. The row's data is a CacheScanner.CacheGroup.
 */
public abstract class CleanItemViewHolder extends BaseViewHolder implements View.OnClickListener {
    protected CacheScanner.CacheGroup item;
    protected ProgressBar progressBar;
    protected TextView sizeView;
    protected View iconContainer;
    public CleanProgressListener listener;

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView actionView;
    private final View checkView;
    private final View tipView;
    private final View loadingView;

    public CleanItemViewHolder(Context context, View view) {
        super(context, view);
        iconView = (ImageView) view.findViewById(android.R.id.icon);
        iconContainer = iconView != null && iconView.getParent() instanceof View ? (View) iconView.getParent() : view;
        titleView = (TextView) view.findViewById(android.R.id.title);
        descriptionView = (TextView) view.findViewById(android.R.id.summary);
        checkView = view.findViewById(android.R.id.checkbox);
        actionView = (TextView) view.findViewById(com.renrenor.tools.booster.R.id.app_clean_item_btn);
        progressBar = (ProgressBar) view.findViewById(com.renrenor.tools.booster.R.id.app_clean_item_btn_progressbar);
        sizeView = (TextView) view.findViewById(com.renrenor.tools.booster.R.id.app_clean_item_cleaning_size);
        loadingView = view.findViewById(com.renrenor.tools.booster.R.id.app_clean_item_cache_cleaning_layout);
        tipView = view.findViewById(com.renrenor.tools.booster.R.id.app_clean_item_cache_result_layout);
        if (actionView != null) {
            actionView.setOnClickListener(this);
        }
    }

    public void bind(Object data) {
        item = (CacheScanner.CacheGroup) data;
        setTitle(getTitle());
        setDescription(getDescription());
        if (actionView != null) {
            actionView.setText(getActionText());
        }
        if (sizeView != null && item != null) {
            sizeView.setText(SizeFormatter.formatSize(item.size));
        }
        setDefaultBackground();
        setProgressVisible(false);
        setLoadingVisible(false);
        setActionVisible(true);
    }

    @Override
    public void onClick(View v) {
        if (isCleanable()) {
            startClean();
        }
    }

    protected void startClean() {
    }

    protected void setDefaultBackground() {
    }

    @Override
    public boolean isCleanable() {
        return item != null && item.size > 0;
    }

    protected final void startCleanAnimation() {
        AlphaAnimation blink = new AlphaAnimation(1f, 0.4f);
        blink.setDuration(500);
        blink.setRepeatCount(AlphaAnimation.INFINITE);
        blink.setRepeatMode(AlphaAnimation.REVERSE);
        if (iconContainer != null) {
            iconContainer.startAnimation(blink);
        }
    }

    protected final void setCheckVisible(boolean visible) {
        setVisible(checkView, visible);
    }

    protected final void setIcon(int resId) {
        if (iconView != null) {
            iconView.setImageResource(resId);
        }
    }

    protected final void setIconBackground(int resId) {
        if (iconContainer != null) {
            iconContainer.setBackgroundResource(resId);
        }
    }

    protected final void setTipVisible(boolean visible) {
        setVisible(tipView, visible);
    }

    protected final void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected final void setDescription(String description) {
        if (descriptionView != null) {
            descriptionView.setText(description);
        }
    }

    protected final void setLoadingVisible(boolean visible) {
        setVisible(loadingView, visible);
        if (!visible && iconContainer != null) {
            iconContainer.clearAnimation();
        }
    }

    protected final void setActionVisible(boolean visible) {
        setVisible(actionView, visible);
    }

    protected final void setProgressVisible(boolean visible) {
        setVisible(progressBar, visible);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
