/*
 * Group header for process lists. bind shows the title and item count and sets a tri-state
 * checkbox from the group's selected count. A click on the check area reports the group position
 * and current check state to the CheckListener. Type 1 groups show neither count nor checkbox.
 */
package com.renrenor.tools.booster.model.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.widget.expandable.holder.GroupHolder;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.model.CheckListener;
import com.renrenor.tools.booster.model.ProcessGroup;
import com.ui.lib.customview.CommonCheckBox;

public final class ProcessGroupHolder extends GroupHolder implements View.OnClickListener {
    public RelativeLayout checkLayout;
    public TextView countView;
    protected CheckListener listener;
    /**
     * Set on each bind and sent with onGroupChecked to identify the group.
     */
    protected int groupPosition;
    private CommonCheckBox checkBox;
    private TextView titleView;

    public final void setListener(CheckListener listener) {
        this.listener = listener;
    }

    public ProcessGroupHolder(Context context, View view) {
        super(context, view);
        this.titleView = (TextView)view.findViewById(R.id.boost_main_group_process_item_title);
        this.countView = (TextView)view.findViewById(R.id.boost_main_group_process_item_count);
        this.checkBox = (CommonCheckBox)view.findViewById(R.id.boost_main_group_process_item_checkbox);
        this.checkLayout = (RelativeLayout)view.findViewById(R.id.boost_main_group_process_item_checkbox_layout);
        if (this.checkLayout != null) {
            this.checkLayout.setOnClickListener(this);
        }
    }

    @Override
    public final void bind(Object data, int position) {
        if (data != null
        && data instanceof ProcessGroup) {
            ProcessGroup group = (ProcessGroup)data;
            this.groupPosition = position;
            if (this.titleView != null) {
                this.titleView.setText(group.title);
            }
            // A null items list counts as 0.
            int count = (group.items == null) ? 0 : group.items.size();
            if (this.countView != null) {
                this.countView.setText(String.valueOf(count));
            }
            // Hiding the check area for type 1 also stops onClick from reporting for these groups.
            if (group.type == 1) {
                this.setCountVisible(false);
                this.setCheckLayoutVisible(false);
            } else {
                this.setCountVisible(true);
                this.setCheckLayoutVisible(true);
                // The checkbox is unchecked when nothing is selected, or for type 2 when the
                // listener reports unchecked.
                if (group.getSelectedCount() <= 0
                || (group.type == 2 && this.listener != null && !this.listener.isChecked())) {
                    this.setChecked(false);
                } else {
                    // Example: 5 items with 5 selected shows a full mark, and 2 of 5 shows a half
                    // mark. The type is set before checking because setChecked leaves the type
                    // unchanged.
                    if (count == group.getSelectedCount()) {
                        this.setCheckType(CommonCheckBox.CheckType.FULL);
                    } else {
                        this.setCheckType(CommonCheckBox.CheckType.HALF);
                    }
                    this.setChecked(true);
                }
            }
        }
    }

    private void setCountVisible(final boolean b) {
        if (this.countView != null) {
            // 0 and 8 are View.VISIBLE and View.GONE.
            this.countView.setVisibility(b ? 0 : 8);
        }
    }

    private void setCheckLayoutVisible(final boolean b) {
        if (this.checkLayout != null) {
            this.checkLayout.setVisibility(b ? 0 : 8);
        }
    }

    private void setCheckType(int t) {
        if (this.checkBox != null) {
            this.checkBox.setType(t);
        }
    }

    private void setChecked(boolean checked) {
        if (this.checkBox != null) {
            this.checkBox.setChecked(checked);
        }
    }

    /**
     * A missing checkbox counts as unchecked.
     */
    public final boolean isChecked() {
        return this.checkBox != null && this.checkBox.isChecked();
    }

    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.boost_main_group_process_item_checkbox_layout: {
                // Ignores the click when there is no listener, no check area, or a hidden check
                // area, as with type 1 groups.
                if (this.listener == null || this.checkLayout == null || this.checkLayout.getVisibility() != View.VISIBLE) {
                    break;
                }
                this.listener.onGroupChecked(this.groupPosition, isChecked());
                break;
            }
        }
    }
}
