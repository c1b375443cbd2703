// Stand-in for the maker's union offer library: one offer's data.
package com.tools.g3;

public class UnionOffer {
    public String packageName;
    public String impressionUrl;
    public String clickUrl;
    public long expireMillis;
}
