// Stands in for the Neptune activation/update SDK's event logger, which the app supplies.
package org.neptune.log;

import android.os.Bundle;

public interface NeptuneLogger {
    void log(int eventCode, String eventID, Bundle exts);
}
