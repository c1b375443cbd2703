/*
 * A title bar inflated from a layout with a back arrow and a title; the title comes from XML, and
 * unless finish_on_back_click is false, tapping the arrow finishes the hosting Activity.
 */
package com.sellelia.aar.applock.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelia.aar.applock.R;

public class AppLockTitleBar extends RelativeLayout {

    private ImageView backArrow;
    private TextView titleView;

    /**
     * Passes style 0 so all setup lives in the three-argument constructor.
     */
    public AppLockTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppLockTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.applock_title_bar, this);

        backArrow = (ImageView) findViewById(R.id.title_bar_back_arrow);
        titleView = (TextView) findViewById(R.id.title_bar_title);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AppLockTitleBar);
        try {
            String title = attributes.getString(R.styleable.AppLockTitleBar_title_bar_title);
            setTitle(title);
            boolean finish = attributes.getBoolean(R.styleable.AppLockTitleBar_finish_on_back_click, true);
            if (finish) {
                setOnBackClickListener(new OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Only finishes when the context is an Activity; with any other context
                        // the click does nothing.
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                });
            }
        } finally {
            // Recycled in finally so the typed array is returned even if reading an attribute
            // throws.
            attributes.recycle();
        }
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * Replaces the default finishing listener installed by the constructor.
     */
    public void setOnBackClickListener(OnClickListener listener) {
        backArrow.setOnClickListener(listener);
    }

}
