/*
 * Carries the session id that groups a request's timing marks and events.
 */
package org.galvalor.stark.interstitial.tracking.model;

public class BaseRequest {
    public String sessionId;
}
