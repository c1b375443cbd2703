package com.dalrarel.shuffle.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalrarel.shuffle.RandomFbAdsActivity;
import com.dalrarel.shuffle.Throttle;

/**
 * The shuffle entry button; it shows the image of the ad waiting behind it, and a tap opens the
 * shuffle ad page.
 */
public class ShuffleView extends ImageView implements View.OnClickListener {

    public ShuffleView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public ShuffleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setAdImage(Drawable drawable) {
        setImageDrawable(drawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Throttle(getContext()).loadAdImage(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getContext(), RandomFbAdsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
