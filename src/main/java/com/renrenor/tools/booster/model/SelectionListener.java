/*
 * Callback for child rows: a child was selected, or its check state changed, both given by group
 * and child position, plus a query of the check state.
 */
package com.renrenor.tools.booster.model;

public interface SelectionListener {
    void onChildSelected(int groupPosition, int childPosition);

    void onChildCheckedChanged(int groupPosition, int childPosition, boolean checked);

    boolean isChecked();
}
