/*
 * Supplies the values SplashRequest returns for event URLs, app id, channel, signature and region.
 */
package org.galvalor.splash.sdk.shared;

import java.util.List;

public interface RequestParams {
    List<String> getEventUrls();

    String getAppId();

    String getChannel();

    byte[] getSignature();

    String getRegion();
}
