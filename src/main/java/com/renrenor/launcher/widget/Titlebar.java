package com.renrenor.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrenor.tools.booster.R;

/**
 * Title bar of a screen: a back view and the title text (title_bar_title) declared in its
 * layout.
 */
public class Titlebar extends LinearLayout {

    public Titlebar(Context context) {
        super(context);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(CharSequence title) {
        TextView titleView = (TextView) findViewById(R.id.title_bar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
