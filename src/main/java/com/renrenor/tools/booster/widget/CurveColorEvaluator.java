/*
 * An ArgbEvaluator that blends colours as usual and also sets each blended colour on the progress
 * view's curveView, so the curve follows BoostFloatProgressView.changeColor frame by frame.
 */
package com.renrenor.tools.booster.widget;

import android.animation.ArgbEvaluator;

/**
 * Color evaluator that also applies each evaluated color to the curve view.
 *
 */
public final class CurveColorEvaluator extends ArgbEvaluator {
    private final BoostFloatProgressView progressView;

    public CurveColorEvaluator(BoostFloatProgressView view) {
        progressView = view;
    }

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        Integer currentColor = (Integer) super.evaluate(fraction, startValue, endValue);
        progressView.curveView.setColor(currentColor);
        return currentColor;
    }
}
