/*
 * Row contract for the clean list: each row reports an integer view type.
 */
package org.lormetor.notify.clean.items;

public interface CleanListItem {
    int getViewType();
}
