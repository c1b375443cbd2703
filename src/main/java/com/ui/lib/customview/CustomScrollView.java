/*
 * A ScrollView that stores a ScrollCallback reference set through setCallback. Scroll changes go
 * only to the superclass, and the callback interface declares no methods.
 */
package com.ui.lib.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private ScrollCallback callback;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setCallback(ScrollCallback callback) {
        this.callback = callback;
    }

    public static interface ScrollCallback {
    }
}
