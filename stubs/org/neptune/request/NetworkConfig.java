// Stands in for the Neptune activation/update SDK's network settings: connect and read timeouts.
package org.neptune.request;

import android.content.Context;

public class NetworkConfig {
    public final Context context;
    public int connectTimeoutMillis = 15000;
    public int readTimeoutMillis = 15000;

    public NetworkConfig(Context context) {
        this.context = context;
    }
}
