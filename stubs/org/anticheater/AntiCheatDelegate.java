// Stands in for the anti-cheat SDK's delegate to a device-id vendor.
package org.anticheater;

import android.content.Context;

public abstract class AntiCheatDelegate {
    public abstract void sendData(String sessionId, String businessName);

    public abstract void initialize(Context context, String defaultSession);
}
