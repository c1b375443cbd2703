/*
 * Holds the fields shared by every item parsed from a server JSON object whose members are keyed
 * by numeric strings. parseJson fills each field through JsonUtils, with a default of null or 0
 * when a key is missing, and subclasses call it before reading their own keys. Instances are
 * Serializable, so this field set is part of any serialized form.
 */
package org.calnelix.zurich;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Locale;

import org.calnelix.zurich.utils.JsonUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaseItem implements Serializable {
    public String sourceId;
    public String campaign;
    public String channel;
    public String region;
    public HashSet<String> tags;
    public int weight;
    public String beginUrl;
    public String endUrl;
    public String[] urls;
    public long startTime;
    public long endTime;
    public float ratio;
    public int maxRetry = 0;
    private int mState = 0;
    private Object mExtra = null;

    public void parseJson(JSONObject itemJson){
        this.sourceId = JsonUtils.getString(itemJson, "2", null);
        this.campaign = JsonUtils.getString(itemJson, "3", null);
        this.channel = JsonUtils.getString(itemJson, "4", null);
        this.region = JsonUtils.getString(itemJson, "5", null);

        final JSONArray tagsValue = JsonUtils.getArray(itemJson, "6");
        if(tagsValue != null) {
            final int tagCount = tagsValue.length();
            if (tagCount > 0) {
                // The set is created only when the array has entries, so tags stays null for a
                // missing or empty array.
                this.tags = new HashSet<String>(tagCount);
                for (int i = 0; i < tagCount; ++i) {
                    try {
                        final String tag = tagsValue.optString(i);

                        // Empty strings are skipped and tags are lower-cased with the US locale,
                        // so "Game" and "game" collapse into one entry.
                        if (!tag.isEmpty()) {
                            this.tags.add(tag.toLowerCase(Locale.US));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        this.weight = JsonUtils.getInt(itemJson, "7", 0);
        this.beginUrl = JsonUtils.getString(itemJson, "8", null);
        this.endUrl = JsonUtils.getString(itemJson, "9", null);

        final JSONArray urlsArray = JsonUtils.getArray(itemJson, "10");
        if (urlsArray != null) {
            final int urlCount = urlsArray.length();
            if (urlCount > 0) {
                // A url that fails to read leaves its slot null rather than shrinking the array.
                this.urls = new String[urlCount];
                for (int i = 0; i < urlCount; ++i) {
                    try {
                        urls[i] = urlsArray.getString(i);
                    } catch (Exception e) {
                    }
                }
            }
        }
        this.startTime = JsonUtils.getLong(itemJson, "11", 0);
        this.endTime= JsonUtils.getLong(itemJson, "13", 0);

        //计算保留小数点后两位的评分值
        ratio = JsonUtils.getFloat(itemJson, "14");
        BigDecimal b = new BigDecimal(ratio);
        // Rounds to two decimals, half-even; for example 2.125 becomes 2.12 because the tie goes
        // to the even digit.
        ratio = b.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();

        this.maxRetry = JsonUtils.getInt(itemJson, "15", 0);
    }

    @Override
    public String toString(){
        return super.toString();
    }
}
