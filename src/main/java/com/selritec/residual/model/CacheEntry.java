/*
 * A version, label and detail triple; toString prints version:label.
 */
package com.selritec.residual.model;

public final class CacheEntry {
    public long version = -1;
    public String label = null;
    public String detail = null;

    public final String toString() {
        return version + ":" + label;
    }
}
