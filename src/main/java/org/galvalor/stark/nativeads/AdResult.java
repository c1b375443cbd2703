/*
 * Carries the request parameters and outcome status of one native ad request; a status of 1 means
 * the result is ready.
 */
package org.galvalor.stark.nativeads;

public final class AdResult {
    public long expireTime;
    public String placementId;
    public int status;
    public boolean fromCache;
    public boolean fromNetwork;
    public String adUnitId;
    public String clickUrl;
    public int weight;
    public String requestId;
    public String sourceName;

    public final boolean isReady() {
        return this.status == 1;
    }
}
