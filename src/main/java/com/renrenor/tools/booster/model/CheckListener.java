/*
 * Group check-box callback: onGroupChecked gets the group position and its new state, and
 * isChecked reports the current state.
 */
package com.renrenor.tools.booster.model;

public interface CheckListener
{
	void onGroupChecked(int groupPosition, boolean checked);
	
	boolean isChecked();
}
