package com.renrenor.tools.booster.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.ViewUtils;
import com.renrenor.tools.booster.model.BoostLevel;
import com.selritec.appinfo.AppLabels;

import java.util.ArrayList;
import java.util.List;

/**
 * The default boost overlay: the icons of the apps being stopped slide down one after another
 * under a spinning fan, over the name of the app being stopped, and once the job is done the
 * icons left explode one by one.
 */
public class BoostAnimLayout extends FrameLayout implements BoostView2 {

    /**
     * One app icon on its way down; its level says how far it has come.
     */
    public static final class BoostItemView extends ImageView {
        public final BoostAnimLayout layout;
        public final BoostLevel boostLevel;

        public BoostItemView(BoostAnimLayout layout) {
            super(layout.getContext());
            this.layout = layout;
            this.boostLevel = new BoostLevel(layout.getContext(), BoostLevel.Level.TWO);
        }
    }

    final Handler handler = new Handler(Looper.getMainLooper());
    BoostViewCallback callback;
    final View animatedView;
    final ImageView iconView;
    final TextView nameView;
    final FrameLayout container;
    final List<BoostItemView> items = new ArrayList<>();
    ObjectAnimator slideAnimator;
    private final List<String> pending = new ArrayList<>();
    private ValueAnimator boostAnimator;
    private boolean animating;

    public BoostAnimLayout(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.color_boost_anim_bg));
        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int iconSize = ViewUtils.dpToPx(context, 48.0F);
        ImageView fan = new ImageView(context);
        fan.setImageResource(R.drawable.img_boost_app_already_icon);
        fan.setVisibility(GONE);
        animatedView = fan;
        addView(fan, new LayoutParams(iconSize * 2, iconSize * 2, Gravity.CENTER));
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(16);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        nameParams.topMargin = iconSize * 3;
        addView(nameView, nameParams);
    }

    // ---------------------------------------------------------------------------------------
    // Steps driven by the animator listeners of this package

    /**
     * The spin starts or turns once more: the icon that reached the bottom leaves and the next
     * app slides in.
     */
    static void updateBoostState(BoostAnimLayout layout) {
        if (layout.slideAnimator != null) {
            ObjectAnimator leaving = layout.slideAnimator;
            layout.slideAnimator = null;
            leaving.start();
        }
        if (layout.items.size() < 3) {
            addItem(layout, 0, true);
        }
    }

    /**
     * The spin has stopped: the icons still on screen explode, first to last.
     */
    static void finishBoostState(BoostAnimLayout layout) {
        layout.pending.clear();
        explodeItemAt(layout, 0);
    }

    static void explodeItemAt(BoostAnimLayout layout, int index) {
        if (index < layout.items.size()) {
            BoostItemView item = layout.items.get(index);
            ObjectAnimator pulse = ObjectAnimator.ofFloat(item, "alpha", 1.0F, 0.6F, 1.0F).setDuration(200);
            pulse.addListener(new ExplodeItemListener(layout, item, index));
            pulse.start();
        } else {
            layout.items.clear();
            // A short pause after the last explosion before the end is told.
            ValueAnimator pause = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(300);
            pause.addListener(new BoostAnimEndListener(layout));
            pause.start();
        }
    }

    /**
     * After the callback heard the end: the view is ready for another boost.
     */
    static void onBoostEnd(BoostAnimLayout layout) {
        layout.cancelAnimators();
        for (BoostItemView item : layout.items) {
            layout.removeView(item);
        }
        layout.items.clear();
    }

    /**
     * Adds the next app waiting, sliding in from above after the delay.
     */
    static void addItem(BoostAnimLayout layout, int delay, boolean animate) {
        if (layout.pending.isEmpty()) {
            return;
        }
        String packageName = layout.pending.remove(0);
        BoostItemView item = new BoostItemView(layout);
        try {
            item.setImageDrawable(layout.getContext().getPackageManager().getApplicationIcon(packageName));
        } catch (Exception e) {
            item.setImageResource(R.drawable.default_apk_icon);
        }
        item.setVisibility(INVISIBLE);
        int size = ViewUtils.dpToPx(layout.getContext(), 44.0F);
        layout.addView(item, new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        layout.items.add(item);
        ObjectAnimator slide = ObjectAnimator.ofFloat(item, "translationY",
                -size, ViewUtils.dpToPx(layout.getContext(), 44.0F)).setDuration(animate ? 400 : 0);
        slide.setStartDelay(delay);
        slide.addListener(new ItemSlideListener(item));
        slide.start();
    }

    static void prepareItem(BoostItemView item) {
        item.setAlpha(1.0F);
        item.setVisibility(VISIBLE);
    }

    static void refreshLayout(BoostAnimLayout layout) {
        layout.requestLayout();
        layout.invalidate();
    }

    static void finishSlide(BoostItemView item) {
        item.setTranslationY(ViewUtils.dpToPx(item.getContext(), 44.0F));
    }

    /**
     * The follow-up slide of an item has ended: it has been boosted and leaves.
     */
    static void removeItem(BoostItemView item) {
        item.layout.items.remove(item);
        item.layout.removeView(item);
    }

    // ---------------------------------------------------------------------------------------
    // BoostView2

    @Override
    public void setDatas(List<String> datas) {
        pending.clear();
        if (datas != null) {
            pending.addAll(datas);
        }
    }

    @Override
    public void showScanItem(String scanItem) {
        try {
            iconView.setImageDrawable(getContext().getPackageManager().getApplicationIcon(scanItem));
        } catch (Exception e) {
            iconView.setImageResource(R.drawable.default_apk_icon);
        }
        iconView.setVisibility(VISIBLE);
        nameView.setText(getResources().getString(R.string.string_boost_boosting) + AppLabels.getAppLabel(getContext(), scanItem));
        if (boostAnimator == null && animating) {
            boostAnimator = ValueAnimator.ofFloat(0.0F, 360.0F).setDuration(800);
            boostAnimator.setRepeatCount(ValueAnimator.INFINITE);
            boostAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animatedView.setRotation((Float) animation.getAnimatedValue());
                }
            });
            boostAnimator.addListener(new BoostAnimStateListener(this));
            boostAnimator.start();
        }
    }

    /**
     * The last app is done: the spin ends and the explosions follow.
     */
    @Override
    public void showProgress(int progress, int max) {
        if (progress >= max && boostAnimator != null) {
            ValueAnimator done = boostAnimator;
            boostAnimator = null;
            done.end();
        }
    }

    @Override
    public void setRunning(boolean running) {
        if (!running) {
            cancelAnimators();
        }
    }

    @Override
    public void setAnimating(boolean animating) {
        this.animating = animating;
        if (!animating) {
            cancelAnimators();
        }
    }

    @Override
    public View getBoostView() {
        return this;
    }

    @Override
    public void setBoostViewCallback(BoostViewCallback boostViewCallback) {
        callback = boostViewCallback;
    }

    /**
     * Called as the window closes: whatever still runs stops.
     */
    @Override
    public void startBoost() {
        cancelAnimators();
    }

    private void cancelAnimators() {
        handler.removeCallbacksAndMessages(null);
        if (boostAnimator != null) {
            ValueAnimator running = boostAnimator;
            boostAnimator = null;
            running.removeAllListeners();
            running.cancel();
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        pending.clear();
    }
}
