/*
 * Helpers for the unknown-sources guide: opening the security settings screen, reading whether
 * installs from unknown sources are allowed, and building an end-ellipsized StaticLayout. Layout
 * creation first tries a reflective StaticLayout constructor that caps text at two lines, caching
 * that constructor in a static field; after one failure it switches for good to the public
 * constructor, which takes no line cap.
 */
package ui.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import java.lang.reflect.Constructor;

public final class UnknownSourceUtils {

    /**
     * Set by the first failed reflective attempt and never reset, so every later call goes
     * straight to the public constructor.
     */
    private static boolean reflectionFailed;
    /**
     * Cached after the first successful lookup so later calls skip getConstructor.
     */
    private static Constructor<StaticLayout> staticLayoutCtor;

    /**
     * Returns true only when startActivity returned without throwing; any exception yields false.
     */
    public static boolean openSecuritySettings(Context context) {
        boolean success = false;
        try {
            final Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // otherwise startActivity throws and this method returns false.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            success = true;
        } catch (Exception ignored) {
        }
        return success;
    }

    public static boolean isUnknownSourceAllowed(Context context) {
        try {
            // Only the value 1 counts as allowed; a missing setting also reads as not allowed.
            return (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1);
        } catch (Settings.SettingNotFoundException ignored) {
            return false;
        }
    }

    @SuppressLint("NewApi")
    private static Layout buildStaticLayout(CharSequence text, int bufferSize, TextPaint paint, int width, Layout.Alignment alignment, TextUtils.TruncateAt ellipsize, int ellipsizedWidth) {
        Layout layout = null;
        if (!reflectionFailed) {
            try {
                // Hidden constructor that also takes a text direction and a max line count
                if (staticLayoutCtor == null) {
                    staticLayoutCtor = StaticLayout.class.getConstructor(
                            CharSequence.class, int.class, int.class, TextPaint.class, int.class, Layout.Alignment.class,
                            TextDirectionHeuristic.class, float.class, float.class, boolean.class,
                            TextUtils.TruncateAt.class, int.class, int.class);
                    staticLayoutCtor.setAccessible(true);
                }
                // Lays out text from 0 to bufferSize with a line spacing multiplier of 1,
                // first-strong LTR direction and the ellipsis fitted into ellipsizedWidth.
                layout = staticLayoutCtor.newInstance(
                    text, 0, bufferSize, paint, width, alignment, TextDirectionHeuristics.FIRSTSTRONG_LTR,
                    1f, /*spacingAdd*/ 0f, /*includePad*/ false,
                    ellipsize, ellipsizedWidth, /*maxLines*/ 2);
            } catch (Exception ignored) {
                reflectionFailed = true;
            }
        }
        // Reached when reflection failed on this call or an earlier one; this public constructor
        // takes no maxLines argument.
        if (layout == null) {
            layout = new StaticLayout(
                text, 0, bufferSize,
                paint, width, alignment,
                1f, /*spacingAdd*/ 0f, /*includePad*/ false,
                ellipsize, ellipsizedWidth);
        }
        return layout;
    }

    private static final CharSequence EMPTY_TEXT = "";
    /**
     * Null text becomes empty, the whole text is laid out, and width doubles as the ellipsis
     * width: with width 300 the text wraps at 300 pixels and any ellipsis at the end is placed
     * within 300.
     */
    public static Layout buildLayout(CharSequence text, TextPaint paint, int width) {
        if (text == null) {
            text = EMPTY_TEXT;
        }
        return buildStaticLayout(text, text.length(),
            paint, width,
            Layout.Alignment.ALIGN_NORMAL,
            TextUtils.TruncateAt.END, width);
    }
}
