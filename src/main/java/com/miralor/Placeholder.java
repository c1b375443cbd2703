/*
 * Empty marker interface with an empty nested implementation.
 */
package com.miralor;

public interface Placeholder {

    final class PlaceholderImpl implements Placeholder {
    }
}
