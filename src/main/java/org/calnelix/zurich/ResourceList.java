/*
 * Expiring list of ResourceItem, with the version and expiry seconds read from the cached JSON.
 */
package org.calnelix.zurich;

public final class ResourceList extends ExpiringList<ResourceItem> {
    public int version;
    public int expireSeconds;
}
