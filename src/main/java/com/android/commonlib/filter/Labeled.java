/*
 * Anything with a display label, which ExpandableFilter matches search terms against.
 */
package com.android.commonlib.filter;

public interface Labeled
{
    public CharSequence getText();
}
