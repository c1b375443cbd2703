package com.obvabex.accessibility.monitor.service.node;

import java.util.List;

/**
 * A workflow of a ROM config: its id, description, intent id and the ids of its actions.
 */
public final class TimedIdList {
    public long id;
    public long timestamp;
    public String pkgName;
    public List<Long> ids;
}
