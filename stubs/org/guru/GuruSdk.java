// Stands in for the guru upgrade SDK's runtime: the controller holding upgrade listeners and the upgrade manager.
package org.guru;

import org.guru.core.UpgradeManager;
import org.guru.core.d_2;

import java.util.ArrayList;
import java.util.List;

public class GuruSdk {
    private static GuruSdk instance;

    public final Controller controller = new Controller();

    public static synchronized GuruSdk getInstance() {
        if (instance == null) {
            instance = new GuruSdk();
        }
        return instance;
    }

    public static class Controller {
        public final UpgradeManager upgradeManager = new UpgradeManager();
        final List<d_2> listeners = new ArrayList<d_2>();

        public void addListener(d_2 listener) {
            synchronized (listeners) {
                if (listener != null && !listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }

        public void removeListener(d_2 listener) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }
}
