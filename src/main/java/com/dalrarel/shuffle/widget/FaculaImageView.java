/*
 * ImageView that, when detached from its window, drops its image and recycles the bitmap held in
 * its field if it has not been recycled yet.
 */
package com.dalrarel.shuffle.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FaculaImageView extends ImageView {
    Bitmap bitmap;
    AnimatorSet animator;
    int radius;

    public FaculaImageView(Context context) {
        super(context);
    }

    public FaculaImageView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public int getRadius() {
        return radius;
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared first so the view no longer draws the bitmap that is about to be recycled.
        setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }
}
