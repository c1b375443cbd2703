package org.solrirel.litebrowser.callback;

/**
 * Marker interface for hosts of a SolrirelWebView.
 */
public interface BrowserCallback {
}
