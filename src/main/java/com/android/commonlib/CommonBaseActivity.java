/*
 * Makes the status bar translucent on KitKat and later, and wraps every content view in a vertical
 * layout whose top child is a view sized to the status bar height, so the content starts below the
 * bar while that view's color shows behind it. Both setContentView overloads build this wrapper
 * through createContentLayout, which creates a new statusBarView each time. setStatusBarColor and
 * hideStatusBar change that view, and do nothing until content has been set or on older versions.
 */
package com.android.commonlib;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.android.commonlib.utils.StatusBarUtils;

public class CommonBaseActivity extends Activity {
 
    protected View statusBarView;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (shouldUseStatusBar()) {
            // The flag is added before super.onCreate, so it is already on the window when a
            // subclass sets its content.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
    }
 
    @Override
    public void setContentView(int layoutResID) {
        if (shouldUseStatusBar()) {
            ViewGroup contentLayout = createContentLayout();
            // Passing true adds the inflated root to the wrapper, so it gets LinearLayout params
            // from the wrapper.
            LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
            super.setContentView(contentLayout);
        } else {
            super.setContentView(layoutResID);
        }
    }
 
    @Override
    public void setContentView(View view) {
        if (shouldUseStatusBar()) {
            ViewGroup contentLayout = createContentLayout();
            // A weight of 1 lets the view take all the height left below the status bar view.
            contentLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            super.setContentView(contentLayout);
        } else {
            super.setContentView(view);
        }
    }
 
    // Vertical layout whose first child is a view sized to the status bar height.
    private ViewGroup createContentLayout() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        statusBarView = new View(this);
        // This call must come after statusBarView is assigned, because setStatusBarColor does
        // nothing while the view is null.
        setStatusBarColor(getResources().getColor(R.color.default_color_status_bar));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                StatusBarUtils.getStatusBarHeight(this));
        linearLayout.addView(statusBarView, layoutParams);
        return linearLayout;
    }
 
    private static boolean shouldUseStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
 
    public final void setStatusBarColor(int color) {
        if (null != statusBarView) {
            statusBarView.setBackgroundColor(color);
        }
    }
 
    public final void hideStatusBar() {
        if (null != statusBarView) {
            // GONE removes the view from layout, so the content moves up under the translucent
            // bar.
            statusBarView.setVisibility(View.GONE);
        }
    }
}
