/*
 * Static slot for one global ad event listener; while it is null, nobody is notified.
 */
package com.dalrarel.shuffle.ad;

public final class AdCallbackHolder {
  /**广告监听器，内容见AdEventListener**/
  public static AdEventListener listener;
}
