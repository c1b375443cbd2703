// Stands in for the Shumeng device-id vendor library: it keeps the session data it is given and contacts no server.
package cn.shuzilm.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class Main {
    private static final Map<String, String> data = new HashMap<>();

    public static synchronized void go(Context context, String session, Object listener) {
        data.put(session, null);
    }

    public static synchronized void setData(String sessionId, String businessName) {
        data.put(sessionId, businessName);
    }
}
