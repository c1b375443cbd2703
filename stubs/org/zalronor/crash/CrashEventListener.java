// Stands in for the crash-report SDK's event callback.
package org.zalronor.crash;

import android.os.Bundle;

public interface CrashEventListener {
    void onEvent(int eventCode, String eventID, Bundle exts);
}
