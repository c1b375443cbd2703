package com.renbezo.model;

/**
 * One routed ad record: the app (uid) it is for, the placement (pid) and when it is valid.
 */
public class AdRecord {
    public String uid;
    public String pid;
    public String startTime;
    public String endTime;
}
