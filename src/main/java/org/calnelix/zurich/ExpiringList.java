/*
 * Base for cached item lists that expire: isExpired reports true once more than ttlMillis has
 * passed since timestampMillis. For example, a timestamp of 1000 with a ttl of 500 is expired at
 * any time after 1500.
 */
package org.calnelix.zurich;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpiringList<T extends BaseItem> {
    public final List<T> items = new ArrayList<T>();

    public long timestampMillis;
    public long ttlMillis;

    public final boolean isExpired() {
        final long now = System.currentTimeMillis();
        // 当前时间早于数据更新时间也视为过期
        return (now < this.timestampMillis) || (now - this.timestampMillis > this.ttlMillis);
    }
}
