package org.galvalor.sdk.adview;

/**
 * Listener the locker view sets on the AdAdapter for its rows.
 */
public interface ItemListener {
}
