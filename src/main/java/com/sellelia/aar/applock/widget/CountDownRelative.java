/*
 * RelativeLayout that keeps the size of its content area, the layout size minus padding, and
 * exposes it through two getters. Both values read zero until the first size change.
 */
package com.sellelia.aar.applock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CountDownRelative extends RelativeLayout{
    
    private int countWidth;
    private int countHeight;

	public CountDownRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountDownRelative(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    // Recomputed on every size change. Example: a width of 300 with 10 of padding on each side
	    // gives countWidth 280.
	    countWidth = w - getPaddingLeft() - getPaddingRight();
	    countHeight = h - getPaddingTop() - getPaddingBottom();
	}
	
	public int getCountWidth() {
		return countWidth;
	}

	public int getCountHeight() {
		return countHeight;
	}
}
