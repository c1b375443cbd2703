package com.selritec.cache.abbrev;

/**
 * One abbreviation that a rule path's suffix refers to: the query_abbrev row id, and its text once
 * loaded.
 */
public final class AbbrevRecord {
    public long id;
    public String abbrev;

    public AbbrevRecord(long id) {
        this.id = id;
    }
}
