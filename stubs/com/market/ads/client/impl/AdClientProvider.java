// Stand-in for the maker's market ad client library: hands out the ad client context; it serves no ads.
package com.market.ads.client.impl;

import android.content.Context;

public class AdClientProvider {

    public final Context context;

    private AdClientProvider(Context context) {
        this.context = context;
    }

    public static AdClientProvider create(Context context) {
        return new AdClientProvider(context.getApplicationContext());
    }
}
