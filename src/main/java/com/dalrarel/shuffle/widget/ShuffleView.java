package com.dalrarel.shuffle.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The shuffle entry button; it shows the image of the ad waiting behind it.
 */
public class ShuffleView extends ImageView {

    public ShuffleView(Context context) {
        super(context);
    }

    public ShuffleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdImage(Drawable drawable) {
        setImageDrawable(drawable);
    }
}
