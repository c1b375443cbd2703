/*
 * Names the rubbish behavior table URI under the same authority string as BehaviorContract, which
 * BehaviorProvider matches as RUBBISH_DIR.
 */
package com.renrenor.tools.booster.behavior;

import android.net.Uri;

import com.renrenor.launcher.state.GlobalState;

public final class RubbishBehaviorContract {

  public static final String authority = "com.boost.behavior.provider_" + GlobalState.processName;
  public static final Uri baseUri = Uri.parse("content://" + authority);
  /**
   * 用户行为表
   */
  public static final Uri rubbishUri = baseUri.buildUpon().appendEncodedPath("rubbish_behavior").build();
}
