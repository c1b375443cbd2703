/*
 * A running process entry with its name, package, pid and memory, always reported to the
 * expandable list as view type 1.
 */
package com.renrenor.tools.booster.model;

import com.android.commonlib.widget.expandable.item.ExpandableChild;

public final class ProcessItem implements ExpandableChild
{
   public String name;
   public String packageName;
   public int pid;
   public int memory;

   @Override
   public final int getViewType() {
      return 1;
   }
}
