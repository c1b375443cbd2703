// Stands in for the Neptune activation/update SDK's update-check answer: the offered updates.
package org.neptune.bean;

import java.util.ArrayList;
import java.util.List;

public class UpdateBean extends NeptuneResult implements Cloneable {
    public List<UpdateInfoBean> items;

    public UpdateBean copy() throws CloneNotSupportedException {
        UpdateBean copy = (UpdateBean) clone();
        copy.items = items == null ? null : new ArrayList<>(items);
        return copy;
    }
}
