package org.calnelix.zurich.utils;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The HTTP client the downloads share: its connections are pooled, so the download threads can
 * use it at once.
 */
public final class HttpClientFactory {

    public static DefaultHttpClient create() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        return new DefaultHttpClient(new PoolingClientConnectionManager(), params);
    }
}
