/*
 * A LinearLayout subclass whose constructor only forwards context and attributes to LinearLayout;
 * it declares fields for a listener, items, in and out animations, a handler and a dismissed flag,
 * all starting null or false.
 */
package com.renrenor.launcher.clean;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.util.List;

public class CleanIconToast extends LinearLayout {
    private Context context = null;

    private CleanIconToast.Listener listener = null;

    private List<Object> items = null;

    Animation inAnimation = null;
    Animation outAnimation = null;

    private Handler handler = null;

    private boolean dismissed = false;

    public CleanIconToast(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface Listener {

    }
}
