// Stands in for the Alex analytics SDK's public event callback.
package org.alex.analytics.api;

import org.alex.analytics.IEventListener;

public abstract class EventListener implements IEventListener {
}
