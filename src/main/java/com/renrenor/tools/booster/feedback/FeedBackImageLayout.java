/*
 * Shows one picture filling the frame inset by 5 dp on every side, with a 20 dp round close button
 * pinned to the top right corner and drawn over it. All three constructors build the same two
 * children through initViews, so both views exist as soon as the object does. A tap on the close
 * button is forwarded to the registered OnCloseListener with this layout as the argument, so the
 * owner can tell which picture to remove; with no listener set the tap does nothing.
 */
package com.renrenor.tools.booster.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.commonlib.utils.StatusBarUtils;
import com.renrenor.tools.booster.R;

/** 反馈图片容器  */
public class FeedBackImageLayout extends FrameLayout {
    
    /**
     * Side length in pixels of the square close button, converted from 20 dp when the views are
     * built.
     */
    private int closeSize;
    
    private ImageView imageView, closeButton;
    
    private OnCloseListener callback;
    
    public FeedBackImageLayout(Context context) {
        super(context);
        initViews(context);
    }

    public FeedBackImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FeedBackImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
    
    private void initViews(Context context) {
        closeSize = StatusBarUtils.dpToPx(context, 20f);
        final int pad = StatusBarUtils.dpToPx(context, 5f);
        
        imageView = new ImageView(context);
        LayoutParams imgLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 5 dp inset leaves a strip around the picture, so the 20 dp close button in the
        // corner overlaps only the picture's edge.
        imgLp.setMargins(pad, pad, pad, pad);
        imageView.setLayoutParams(imgLp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView);
        
        closeButton = new ImageView(context);
        LayoutParams lp = new LayoutParams(closeSize, closeSize);
        closeButton.setLayoutParams(lp);
        // Setting gravity after setLayoutParams still takes effect because the view holds this
        // same params object and it is read when the frame lays out; with no vertical gravity the
        // button sits at the top.
        lp.gravity = Gravity.RIGHT;
        closeButton.setBackgroundResource(R.drawable.shape_applock_oval_bebebe);
        closeButton.setImageResource(R.drawable.btn_close);
        closeButton.setPadding(pad, pad, pad, pad);
        // Added after the image view so it is drawn on top of it.
        addView(closeButton);
        
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onClose(FeedBackImageLayout.this);
                }
            }
        });
    }
    
    public void setCallback(OnCloseListener callback) {
        this.callback = callback;
    }
    
    public void setImageBitmap(Bitmap bitmap) {
        if (null != imageView) {
            imageView.setImageBitmap(bitmap);
        }
    }
    
    public ImageView getImageView() {
        return imageView;
    }
    
    /**
     * Receives the layout whose close button was tapped, not the button itself.
     */
    public static interface OnCloseListener {
        void onClose(View view);
    }
    
}
