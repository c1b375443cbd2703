/*
 * A BaseItem with display and package fields read from further numbered JSON keys, ordered by
 * rank. parseJson fills the shared fields first and then its own.
 */
package org.calnelix.zurich;

import org.calnelix.zurich.utils.JsonUtils;
import org.json.JSONObject;

public class ResourceItem extends BaseItem implements Comparable {

    public String title;
    public double rank;
    public String coverUrl;
    public String targetUrl;
    public int priority;
    public String pkgName;
    public String iconUrl;
    public String checksum;
    public String extraInfo;

    @Override
    public int compareTo(Object rhs) {
        // Ranks within 0.000001 of each other compare equal, for example 1.0 and 1.0000005; a null
        // argument makes this item compare greater.
        if (rhs != null) {
            // Any argument that is not a ResourceItem throws ClassCastException.
            final double result = this.rank - ((ResourceItem) rhs).rank;

            if (result > 0.000001) {
                return 1;

            } else if (result < -0.000001) {
                return -1;
            }
            return 0;
        }
        return 1;
    }

    @Override
    public final void parseJson(JSONObject json) {
        super.parseJson(json);

        this.title = JsonUtils.getString(json, "1", null);
        this.rank = JsonUtils.getDouble(json, "12");
        this.coverUrl = JsonUtils.getString(json, "14", null);
        this.targetUrl = JsonUtils.getString(json, "15", null);
        this.priority = JsonUtils.getInt(json, "16", 0);
        this.pkgName = JsonUtils.getString(json, "17", null);
        this.iconUrl = JsonUtils.getString(json, "18", null);
        this.checksum = JsonUtils.getString(json, "19", null);
        this.extraInfo = JsonUtils.getString(json, "20", null);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
