/*
 * Describes one source request for tracking; the constructor throws NullPointerException on a null
 * sessionId and presets style to "1".
 */
package org.galvalor.stark.interstitial.tracking.model;

import org.galvalor.stark.interstitial.util.Preconditions;

public final class SourceRequest extends BaseRequest {
    public String sourceId;
    public String placementId;
    public int requestNum;
    public long timeout;
    public String style;

    public SourceRequest(String sessionId) {
        Preconditions.checkNotNull(sessionId, "sessionId may not be null.");

        this.sessionId = sessionId;
        style = "1";
    }

}
