package com.sellelia.aar.applock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One step of the password setup progress: shows its number, or a check mark once done.
 */
public class StepNumberView extends TextView {

    public StepNumberView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public StepNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public final void showChecked(boolean animation) {
        setText("\u2713");
        if (animation) {
            setScaleX(0f);
            setScaleY(0f);
            animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }

    public final void showNumber(String number, boolean animation) {
        setText(number);
        if (animation) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        }
    }

    public final void setChecked(boolean animation) {
        showChecked(animation);
    }

    public final void setNumber(String number, boolean animation) {
        showNumber(number, animation);
    }
}
