/*
 * Builds the Bundles for show, image-load and click reports. Every value, numbers included, is
 * stored as a string, and the "action" key names the kind of event. Only the click bundle carries
 * the destination, trigger, version code, package name and install type.
 */
package app.update.image;

import android.os.Bundle;

// action 上报的事件类型
// from_source 当前动作的上一个动作
// type 自弹窗类型
// trigger 触发方式
// to_destination 动作之后去到的位置
// result_code action的结果
// text 结果说明
public final class ReportBundles {

  /**
   * NotificationSender passes the provider's getDelayTime value as id, with type "notify".
   */
  public static Bundle buildShowReport(long id, String fromSource, String type) {
    Bundle jsonData = new Bundle();
    jsonData.putString("id", String.valueOf(id));
    jsonData.putString("action", "show");
    jsonData.putString("from_source", fromSource);
    jsonData.putString("type", type);

    return jsonData;
  }

  /**
   * result is written under result_code as decimal text; for example, -1 becomes "-1".
   */
  public static Bundle buildImageLoadReport(long id, String info, int result) {
    Bundle jsonData = new Bundle();

    jsonData.putString("id", String.valueOf(id));
    jsonData.putString("action", "imageload");
    jsonData.putString("result_code", String.valueOf(result));
    jsonData.putString("text", info);

    return jsonData;
  }

  public static Bundle buildClickReport(long showId, String fromSource, String to_destination, String type, String trigger, int resultCode, String text, int versionCode, String packageName, int installType) {
    Bundle jsonData = new Bundle();
    jsonData.putString("id", String.valueOf(showId));
    jsonData.putString("action", "click");
    jsonData.putString("from_source", fromSource);
    jsonData.putString("type", type);
    jsonData.putString("to_destination", to_destination);
    jsonData.putString("trigger", trigger);
    jsonData.putString("result_code", String.valueOf(resultCode));
    jsonData.putString("text", text);
    jsonData.putString("version_code", String.valueOf(versionCode));
    jsonData.putString("package_name", packageName);
    jsonData.putString("install_type", String.valueOf(installType));

    return jsonData;
  }
}
