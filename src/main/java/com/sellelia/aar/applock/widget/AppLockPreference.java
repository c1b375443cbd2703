/*
 * A settings row inflated from a layout, holding a title, an optional summary, an optional switch,
 * an icon, a right-side image and a divider, all configured from attributes of the
 * Applock_Preference styleable. The constructor reads each attribute once and only touches a view
 * when the attribute is set, so unset attributes keep the layout's defaults. Afterwards callers
 * can change the summary, drive the switch, and enable or disable the row and its switch together;
 * detaching from the window dismisses a held popup through PopupUtils.
 */
package com.sellelia.aar.applock.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.utils.PopupUtils;

public class AppLockPreference extends LinearLayout {

    private TextView titleView;
    private TextView summaryView;
    private Switch switchView;
    private ImageView rightArrowView;
    private View dividerView;
    private ImageView iconView;
    private SuggestionPopup holder;
    private View spinnerView;
    private LinearLayout prefLayout;

    /**
     * Each lookup uses 0 or null to mean "not set", and the typed array is recycled once every
     * attribute has been read.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public AppLockPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray prefAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.Applock_Preference);
        inflate(context, R.layout.applock_preference, this);
        titleView = (TextView) findViewById(R.id.title);
        summaryView = (TextView) findViewById(R.id.summary);
        switchView = (Switch) findViewById(R.id.switch1);
        rightArrowView = (ImageView) findViewById(R.id.right_arrow);
        iconView = (ImageView) findViewById(R.id.icon);
        dividerView = findViewById(R.id.divider);
        spinnerView = findViewById(R.id.spinner);
        prefLayout = (LinearLayout) findViewById(R.id.ll_preference);
        int titleResId = prefAttrs.getResourceId(
                R.styleable.Applock_Preference_applockPrefTitle, 0);
        // Resource ids are positive, so 0 means the attribute was absent.
        if (titleResId > 0) {
            titleView.setText(titleResId);
        }
        // A colour of 0 is fully transparent black and is taken as unset, so a transparent title
        // or summary colour cannot be chosen this way.
        int titleColor = prefAttrs.getColor(R.styleable.Applock_Preference_applockPrefTitleColor, 0);
        if (titleColor != 0){
            titleView.setTextColor(titleColor);
        }
        int summaryResId = prefAttrs.getResourceId(
                R.styleable.Applock_Preference_applockPrefSummary, 0);
        // The summary is made visible only when one is given; otherwise its layout visibility
        // stays.
        if (summaryResId > 0) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summaryResId);
        }
        int summaryColor = prefAttrs.getColor(R.styleable.Applock_Preference_applockPrefSummaryColor, 0);
        if (summaryColor != 0){
            summaryView.setTextColor(summaryColor);
        }
        boolean showSwitch = prefAttrs.getBoolean(
                R.styleable.Applock_Preference_applockPrefShowSwitch, false);
        // The switch is hidden unless requested and the divider is shown unless hidden, both
        // defaulting through the false fallback.
        switchView.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
        boolean hideDivider = prefAttrs.getBoolean(
                R.styleable.Applock_Preference_applockPrefHideDivider, false);
        dividerView.setVisibility(hideDivider ? View.GONE : View.VISIBLE);
        // Icon and right image are made visible only when a drawable is supplied.
        Drawable iconDrawable = prefAttrs.getDrawable(R.styleable.Applock_Preference_applockPrefIcon);
        if (iconDrawable != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(iconDrawable);
        }
        Drawable rightImgDrawable = prefAttrs.getDrawable(R.styleable.Applock_Preference_applockPrefRightImg);
        if (rightImgDrawable != null) {
            rightArrowView.setVisibility(VISIBLE);
            rightArrowView.setImageDrawable(rightImgDrawable);
        }
        prefAttrs.recycle();
    }

    /**
     * 设置开关状态
     * @param checked 是否打开
     */
    public void setChecked(boolean checked) {
        if (switchView != null) {
            switchView.setChecked(checked);
        }
    }

    /**
     * 设置开关变化监听
     * @param listener 监听器
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (switchView != null) {
            switchView.setOnCheckedChangeListener(listener);
        }
    }

    public void setSummary(int summaryid) {
        // Non-positive ids and empty strings are ignored and never hide the summary, so these
        // setters cannot clear it.
        if (summaryView != null && summaryid > 0) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summaryid);
        }
    }

    public void setSummary(String summary) {
        if (summaryView != null && !TextUtils.isEmpty(summary)) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summary);
        }
    }

    /**
     * Keeps the switch's enabled state in step with the row's.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (switchView != null) {
            switchView.setEnabled(enabled);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (holder != null) {
            PopupUtils.dismissPopup(holder.popupWindow);
        }
    }

    /**
     * Hands out the switch itself, e.g. to read isChecked or set other listeners.
     */
    public Switch getSwitch() {
        return switchView;
    }

}
