/*
 * Binds the same way as a process row, but hides size and summary afterwards.
 */
package com.renrenor.tools.booster.model.viewholder;

import android.content.Context;
import android.view.View;

public final class ProcessChildSimpleHolder extends ProcessChildHolder {
    public ProcessChildSimpleHolder(Context context, View view, int number) {
        super(context, view, number);
    }

    @Override
    public final void bind(Object data, Object runningInfo, int groupIndex, int childIndex) {
        super.bind(data, runningInfo, groupIndex, childIndex);
        if (data != null
        && runningInfo != null) {
            // Must run after super.bind, which may have made both views visible.
            this.setSizeVisible(false);
            this.setSummaryVisible(false);
        }
    }
}
