// Stands in for the Alex analytics SDK's event callback interface.
package org.alex.analytics;

import android.os.Bundle;

public interface IEventListener {

    /**
     * Adds the caller's common extras to an event's bundle.
     */
    void fillExtras(Bundle extras);
}
