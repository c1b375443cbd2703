// Stand-in for the maker's athene offer library: one offer's data.
package com.tools.athene;

public class AtheneOffer {
    public String packageName;
    public String adId;
    public String clickUrl;
    public Integer contentType;
    public String impressionUrl;
    public String[] impressionUrls;
    public long expireMillis;
    public Integer sourceType;
    public String clickTracking;
    public String[] clickTrackingUrls;
    public String description;
    public String[] tags;
    public String name;
    public String text;
    public int type;
    public String[] titles;
}
