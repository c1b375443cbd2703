/*
 * Describes one ad-unit request for tracking; construction fails with NullPointerException on a
 * null sessionId, and other fields start at Java defaults.
 */
package org.galvalor.stark.interstitial.tracking.model;

import org.galvalor.stark.interstitial.util.Preconditions;

public final class UnitRequest extends BaseRequest {
    public String unitId;
    public int requestNum;
    public int requestType;
    public long bestWaiting;
    public boolean prepareIcon;
    public boolean prepareBanner;

    public UnitRequest(String sessionId) {
        Preconditions.checkNotNull(sessionId, "sessionId may not be null.");

        this.sessionId = sessionId;
    }

}
