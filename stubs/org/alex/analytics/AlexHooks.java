// Stands in for the Alex analytics SDK's hooks holder.
package org.alex.analytics;

import org.alex.analytics.api.EventListener;

public final class AlexHooks {

    /**
     * Fills the extras sent with every event.
     */
    public abstract static class ExtrasProvider extends EventListener {
    }
}
