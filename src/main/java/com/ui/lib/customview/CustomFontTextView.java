/*
 * A TextView that, in its constructor, applies the font named by the customFont XML attribute,
 * loaded through FontLoader. If the attribute is empty or the font cannot be loaded, the default
 * typeface stays.
 */
package com.ui.lib.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ui.lib.R;
import com.ui.lib.font.FontLoader;

public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        this(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        String customFont = a.getString(R.styleable.CustomFontTextView_customFont);
        // A missing or empty attribute skips loading entirely.
        if (!TextUtils.isEmpty(customFont)) {
            setCustomFont(context, customFont);
        }
        a.recycle();
    }

    /**
     * Returns whether a typeface was applied; a null result from the loader leaves the current
     * typeface unchanged.
     */
    private boolean setCustomFont(Context context, String fontFileName) {
        Typeface typeface = FontLoader.getTypeface(context, fontFileName);
        if (typeface != null) {
            setTypeface(typeface);
            return true;
        }
        return false;
    }
}
