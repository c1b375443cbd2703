package org.welberia.callshow.model;

/**
 * A contact found for a phone number.
 */
public final class ContactInfo {
    public String contactId;
    public String name;
    public long photoId;
}
