/*
 * Holder for scan output: four lists of ScanItem plus a set of scanned paths, where the HashSet
 * keeps each path string once.
 */
package com.selritec.cache.junk;

import com.selritec.cache.scanner.base.ScanItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ScanResult
{
  public List<ScanItem> primaryItems = new ArrayList();
  public List<ScanItem> secondaryItems = new ArrayList();
  public List<ScanItem> tertiaryItems = new ArrayList();
  public List<ScanItem> extraItems = new ArrayList();
  public Set<String> scannedPaths = new HashSet();
}
