// Stands in for the Neptune activation/update SDK's install report: it logs the offered version as a "neptune" event.
package org.neptune.update;

import android.content.Context;
import android.os.Bundle;

import org.neptune.bean.UpdateInfoBean;
import org.neptune.stats.EventLogger;

public final class InstallReporter {
    private static InstallReporter instance;

    public static final class Event {
        final Bundle extras = new Bundle();
    }

    public static synchronized InstallReporter getInstance(Context context) {
        if (instance == null) {
            instance = new InstallReporter();
        }
        return instance;
    }

    public static Event createEvent(UpdateInfoBean.Version version) {
        Event event = new Event();
        event.extras.putString("name_s", "install");
        event.extras.putString("package_s", version.packageName);
        event.extras.putInt("version_code_l", version.versionCode);
        event.extras.putInt("type_l", version.type);
        return event;
    }

    public void report(Event event) {
        EventLogger.log(67305333, "neptune", event.extras);
    }
}
