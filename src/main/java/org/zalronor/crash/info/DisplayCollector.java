/*
 * Writes a JSON description of the default display into the crash report under "display". collect
 * fetches the display from the window manager and hands it to describeDisplay. describeDisplay
 * fills a JSONObject with metrics, sizes, rotation and other properties, each guarded by the API
 * level that provides the call. putFlags adds the display's flag bits as a "+"-joined list of
 * names found by reflection. If any JSONException is thrown, describeDisplay returns null and that
 * null is what collect writes.
 */
package org.zalronor.crash.info;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.zalronor.crash.Collector;
import org.zalronor.crash.CrashReport;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收集当前屏幕信息
 */
public final class DisplayCollector extends Collector {

    /**
     * Maps each FLAG_ constant value of the Display class to its field name. putFlags refills it
     * on every call, and SparseArray.put replaces an existing key, so repeated calls overwrite
     * entries rather than adding more.
     */
    private final SparseArray<String> flagNames = new SparseArray<String>();
    private Context context;

    public DisplayCollector(Context context) {
        this.context = context;
    }

    /**
     * Used for both "metrics" and "realMetrics", so both entries carry the same keys.
     * scaledDensity is stored as a string prefixed with 'x' (2.0 becomes "x2.0"), while the other
     * values stay numeric.
     */
    private static void putMetrics(DisplayMetrics metrics, JSONObject target) throws JSONException {
        target.put("density", metrics.density)
                .put("densityDpi", metrics.densityDpi)
                .put("scaledDensity", 'x' + String.valueOf(metrics.scaledDensity))
                .put("widthPixels", metrics.widthPixels)
                .put("heightPixels", metrics.heightPixels)
                .put("xdpi", metrics.xdpi)
                .put("ydpi", metrics.ydpi);
    }

    @Override
    public void collect(CrashReport report, Throwable throwable) {
        // Relies on the context given to the constructor; only the default display is described.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // A null result here means JSON building failed part way, and nothing from the partial
        // object is kept.
        String str = describeDisplay(display);
        CrashReport.ReportWriter reportWriter = report.getWriter();
        reportWriter.putJson("display", str);
    }


    private String describeDisplay(Display display) {
        String str;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        JSONObject jsonObject = new JSONObject();
        try {
            // Level 16 is the first with getCurrentSizeRange; the smallest and largest sizes are
            // each stored as an [x, y] array.
            if (Build.VERSION.SDK_INT >= 16) {
                Point smallestSize = new Point(), largestSize = new Point();
                display.getCurrentSizeRange(smallestSize, largestSize);
                JSONObject range = new JSONObject();
                range.put("smallest", new JSONArray(Arrays.asList(smallestSize.x, smallestSize.y)));
                range.put("largest", new JSONArray(Arrays.asList(largestSize.x, largestSize.y)));
                jsonObject.put("currentSizeRange", range);
            }
            // putFlags repeats this level check internally, so calling it on older levels would
            // add nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                putFlags(display, jsonObject);
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            JSONObject metricsJSON = new JSONObject();
            putMetrics(metrics, metricsJSON);
            jsonObject.put("metrics", metricsJSON);
            // getRealMetrics includes areas such as system decorations that getMetrics may leave
            // out, so the two entries can differ.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayMetrics realMetrices = new DisplayMetrics();
                display.getRealMetrics(realMetrices);
                JSONObject realMetricesJSON = new JSONObject();
                putMetrics(realMetrices, realMetricesJSON);
                jsonObject.put("realMetrics", realMetricesJSON);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                jsonObject.put("name", display.getName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point point = new Point();
                display.getRealSize(point);
                jsonObject.put("realSize", new JSONArray(Arrays.asList(point.x, point.y)));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Rect rect = new Rect();
                display.getRectSize(rect);
                // The array order is top, left, width, height, not left, top.
                jsonObject.put("rectSize", new JSONArray(Arrays.asList(rect.top, rect.left, rect.width(), rect.height())));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Point point = new Point();
                display.getSize(point);
                jsonObject.put("size", new JSONArray(Arrays.asList(point.x, point.y)));
            }
            int rotation = display.getRotation();
            // The four Surface constants are written by name; any other value is written as its
            // decimal number string.
            switch (rotation) {
                case Surface.ROTATION_0:
                    str = "ROTATION_0";
                    break;
                case Surface.ROTATION_90:
                    str = "ROTATION_90";
                    break;
                case Surface.ROTATION_180:
                    str = "ROTATION_180";
                    break;
                case Surface.ROTATION_270:
                    str = "ROTATION_270";
                    break;
                default:
                    str = String.valueOf(rotation);
                    break;
            }
            jsonObject.put("rotation", str);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                jsonObject.put("isValid", display.isValid());
            // "orientation" repeats the raw getRotation integer, so a 90 degree rotation appears
            // as "ROTATION_90" under "rotation" and as 1 here.
            jsonObject.put("orientation", display.getRotation()).put("refreshRate", display.getRefreshRate());
            jsonObject.put("height", display.getHeight()).put("width", display.getWidth()).put("pixelFormat", display.getPixelFormat());
            return jsonObject.toString();
        } catch (JSONException e) {
            // The whole description is dropped on the first JSON failure rather than returning the
            // keys already added.
            return null;
        }
    }

    private void putFlags(Display display, JSONObject jsonObject) throws JSONException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int flags = display.getFlags();
            // getFields returns public fields, including inherited ones, and getInt(null) reads a
            // static field's value, so each FLAG_ constant becomes a key.
            for (Field flag : display.getClass().getFields()) {
                if (flag.getName().startsWith("FLAG_")) {
                    try {
                        flagNames.put(flag.getInt(null), flag.getName());
                    } catch (IllegalAccessException e) {
                        // ignore this field
                    }
                }
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Each known flag value is ANDed with the display's flags, and every nonzero result
            // adds a name. For example, flags 0b101 with known values 1 and 4 give
            // "NAME_A+NAME_B". The name is looked up by the masked value, the separator goes only
            // between names, and the result is an empty string when no known flag is set.
            for (int i = 0, length = flagNames.size(); i < length; i++) {
                int f = flagNames.keyAt(i) & flags;
                if (f > 0) {
                    if (stringBuilder.length() > 0)
                        stringBuilder.append('+');
                    stringBuilder.append(flagNames.get(f));
                }
            }
            jsonObject.put("flags", stringBuilder.toString());
        }
    }
}
