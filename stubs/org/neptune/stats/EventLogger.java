// Stands in for the Neptune activation/update SDK's event log: it hands each event to the app's NeptuneLogger.
package org.neptune.stats;

import android.os.Bundle;

import org.neptune.NeptuneParam;
import org.neptune.extention.PlanetNeptune;

public final class EventLogger {

    /**
     * Dropped while Neptune has no settings yet.
     */
    public static void log(int eventCode, String eventID, Bundle exts) {
        NeptuneParam param = PlanetNeptune.getInstance().param;
        if (param != null) {
            param.getLogger().log(eventCode, eventID, exts);
        }
    }
}
