package com.selritec.residual.result;

import com.selritec.residual.model.CacheEntry;

import java.util.HashMap;

/**
 * One residual rule as the cloud answers it for a queried path; ResidualCache turns it into a
 * RuleDef and keeps it for the pathquery table.
 */
public final class CloudResult {
    public int pathId;
    public String dir;
    public int resCode;
    public int cleanType;
    public int contentType;
    public int cleanAdvice;
    public String dirs;
    public String pkgs;
    public String repkgs;
    public String langNameAlert;
    public HashMap<String, CacheEntry> localizedNames;
    public String subdirs;
    public int cleanTime;
    public String suffixInfo;
    public int uninstallCleanTime;
    public String extraInfo;
    /** The top-level "p" of the reply the rule came in. */
    public String queryParam;
}
