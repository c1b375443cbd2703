/*
 * Header row data for the app clean list; type code 41 maps to ColorIconHolder in
 * ViewHolderFactory.
 */
package com.renrenor.tools.booster.widget.item;

public final class AppCleanHeaderItem extends BaseItem {
    public String title;
    public int count = 0;
    public int index = 0;


    public AppCleanHeaderItem() {
    }

    @Override
    public final int getType() {
        return 41;
    }
}
