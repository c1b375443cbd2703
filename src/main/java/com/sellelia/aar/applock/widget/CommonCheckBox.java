package com.sellelia.aar.applock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The check box of the app lock settings rows.
 */
public class CommonCheckBox extends CheckBox {

    public CommonCheckBox(Context context) {
        super(context);
    }

    public CommonCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
