/*
 * Shows a permission guide card in one of two layouts for a JunkPermissionItem. One layout asks
 * for a permission and the other reports the cleaned amount. bind reads two accessibility states
 * on every call and formats item.time for display. It then picks a branch: an enable-service
 * guide, the cleaned summary, or a permission-on guide. The button click marks the holder as
 * clicked and hands the adapter position and item to the item's action. The clicked flag persists
 * across later binds on the same holder.
 */
package com.renrenor.tools.booster.widget.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.util.SizeFormatter;
import com.filesystem.permissions.PermissionService;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.item.Item;
import com.renrenor.tools.booster.widget.item.JunkPermissionItem;
import com.obvabex.accessibility.monitor.AccessibilityUtils;

import java.util.Locale;

/**
 * 权限引导卡片 viewholder
 */

public final class PermissionGuideHolder extends BaseCardHolder implements View.OnClickListener {
    /**
     * Reset to false at the start of every bind, so the first branch there depends only on the two
     * accessibility flags.
     */
    private boolean checked;
    private boolean accessibilityOn;
    private boolean usageAccessOn;
    /**
     * Set by onClick and never cleared in this class, so after one press this holder keeps
     * choosing the after layout whenever the first branch does not apply.
     */
    private boolean clicked;
    private JunkPermissionItem item;
    private Context context;
    private PermissionService helper;
    private View beforeLayout;
    private View afterLayout;
    private TextView titleView;
    private TextView afterTitleView;
    private TextView beforeTextView;
    private View actionButton;

    public PermissionGuideHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        helper = null;
        beforeLayout = itemView.findViewById(R.id.junk_permission_guide_layout_before);
        afterLayout = itemView.findViewById(R.id.junk_permission_guide_layout_after);
        titleView = (TextView) itemView.findViewById(R.id.junk_permission_guide_layout_title);
        afterTitleView = (TextView) itemView.findViewById(R.id.junk_permission_guide_layout_after_title);
        beforeTextView = (TextView) itemView.findViewById(R.id.junk_permission_guide_layout_text_before);
        actionButton = itemView.findViewById(R.id.junk_result_permission_guide_btn);
        actionButton.setOnClickListener(this);
    }


    @Override
    public final void onClick(View v) {
        if (item != null && item.action != null) {
            clicked = true;
            // getAdapterPosition is read at click time, so the action gets the card's current
            // position even if items moved since bind.
            item.action.onBind(getAdapterPosition(), item);
        }
    }

    @Override
    public final void bind(Item o) {
        if (o == null) {
            return;
        }
        checked = false;
        accessibilityOn = AccessibilityUtils.isAccessibilitySupported();
        usageAccessOn = AccessibilityUtils.isAccessibilityServiceEnabled(this.context);
        item = (JunkPermissionItem) o;
        // The same time value is formatted two ways. The whole string feeds the guide text, and
        // the split parts are joined for the cleaned summary.
        String time = SizeFormatter.formatSize(item.time);
        String[] timeArr = SizeFormatter.splitSize(item.time);
        // Accessibility is supported but the service is off, so the card asks for it first, even
        // if it was clicked or expanded.
        if (!checked && accessibilityOn && !usageAccessOn) {
            showGuide(time, R.string.permission_desc_to_clean_system_cache);
        } else if (clicked || item.expanded) {
            beforeLayout.setVisibility(View.GONE);
            afterLayout.setVisibility(View.VISIBLE);
            String format = context.getString(R.string.junk_cleaned2);
            // The two split parts are concatenated with no separator after a leading colon and
            // space, then put into the junk_cleaned2 format.
            String afterTime = ": " + timeArr[0] + timeArr[1];
            String afterTitleText = String.format(Locale.US, format, afterTime);
            setTextIfNotEmpty(afterTitleView, afterTitleText);
        } else {
            showGuide(time, R.string.permission_desc_to_clean_system_cache_permission_on);
        }
    }

    private void showGuide(String time, int desc) {
        // An empty title hides the title view. A non-empty one is made visible again by
        // setTextIfNotEmpty, which undoes an earlier hide.
        if (TextUtils.isEmpty(item.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            setTextIfNotEmpty(titleView, item.title);
        }
        beforeLayout.setVisibility(View.VISIBLE);
        afterLayout.setVisibility(View.GONE);
        // The chosen description resource must hold a format placeholder for the formatted time;
        // Locale.US keeps the formatting independent of the device locale.
        String descStr = String.format(Locale.US, context.getString(desc), time);
        setTextIfNotEmpty(beforeTextView, descStr);
    }

    /**
     * Only ever makes a view visible. A null view or empty text leaves the view's visibility and
     * old text as they were.
     */
    private static void setTextIfNotEmpty(TextView textView, CharSequence text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
}
