/*
 * Inflates the first splash page and exposes its two star layers, its planet and its motion
 * constants to SplashView.transformPage, which moves them at different rates as the page scrolls
 * away to give a parallax effect.
 */
package com.renrenor.tools.booster.ui.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.android.commonlib.utils.StatusBarUtils;
import com.renrenor.tools.booster.R;

public class SplashItemView1 extends FrameLayout {

    View starView1;
    View starView2;
    View planetView;

    final int offsetPx;
    final DecelerateInterpolator decelerateInterpolator;
    final DecelerateInterpolator steepInterpolator;

    public SplashItemView1(Context context) {
        this(context, null);
    }

    public SplashItemView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashItemView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, R.layout.layout_splash_item1, this);

        starView1 = findViewById(R.id.splash_item1_star1);
        starView2 = findViewById(R.id.splash_item1_star2);
        planetView = findViewById(R.id.splash_item1_planet);

        // Maximum parallax offset in pixels, dpToPx(100); the planet moves at most half of it.
        offsetPx = StatusBarUtils.dpToPx(getContext(), 100);
        decelerateInterpolator = new DecelerateInterpolator();
        // A factor of 2 gives 1-(1-x)^4, which approaches its end faster than the default
        // 1-(1-x)^2.
        steepInterpolator = new DecelerateInterpolator(2);
    }
}
