package org.welberia.callshow.model;

/**
 * One finished or missed call: the number, the contact behind it and, for an answered call, its
 * duration in seconds.
 */
public final class CallRecord {
    public String contactId;
    public String name;
    public long photoId;
    public boolean isContact;
    public String number;
    public String rawNumber;
    public String duration;
}
