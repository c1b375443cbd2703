package com.ui.lib.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ui.lib.R;

/**
 * Check box drawn from three drawables: unchecked, checked, and partly checked for a group whose
 * children are only partly selected (type HALF).
 */
public class CommonCheckBox extends ImageView {

    public static final class CheckType {
        public static final int FULL = 0;
        public static final int HALF = 1;
    }

    private boolean checked;
    private int type = CheckType.FULL;
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    private Drawable partlyCheckedDrawable;

    public CommonCheckBox(Context context) {
        this(context, null);
    }

    public CommonCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonCheckBox);
        checked = typedArray.getBoolean(R.styleable.CommonCheckBox_isChecked, false);
        checkedDrawable = typedArray.getDrawable(R.styleable.CommonCheckBox_drawable_checked);
        uncheckedDrawable = typedArray.getDrawable(R.styleable.CommonCheckBox_drawable_unchecked);
        partlyCheckedDrawable = typedArray.getDrawable(R.styleable.CommonCheckBox_drawable_partly_checked);
        typedArray.recycle();
        refreshDrawable();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshDrawable();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setType(int type) {
        this.type = type;
        refreshDrawable();
    }

    private void refreshDrawable() {
        if (!checked) {
            setImageDrawable(uncheckedDrawable);
        } else if (type == CheckType.HALF && partlyCheckedDrawable != null) {
            setImageDrawable(partlyCheckedDrawable);
        } else {
            setImageDrawable(checkedDrawable);
        }
    }
}
