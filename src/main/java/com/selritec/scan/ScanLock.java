/*
 * A single shared monitor; IndexScanner.scan holds it for a whole scan.
 */
package com.selritec.scan;

public final class ScanLock
{
  public static Object lock = new Object();
}
