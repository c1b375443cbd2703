/*
 * Text and window helpers. Two methods format a string resource with the given arguments, then
 * color and style the first occurrence of those arguments in the result, and return unstyled text
 * when anything fails. dpToPx converts sizes, and addMenuKeyFlag reads a window flag by reflection
 * and caches it.
 */
package com.renrenor.tools.booster.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.WindowManager;

import com.renrenor.tools.booster.R;

public final class ViewUtils {

    /**
     * Styles only the first argument, in the theme highlight color. If it does not occur in the
     * formatted text, indexOf gives -1, setSpan throws, and the plain text is returned. With no
     * arguments the result is also plain, or an empty builder if formatting itself failed.
     */
    public static SpannableStringBuilder highlightFirstMatch(final Context context, final String... strings) {
        String baseString = null;
        SpannableStringBuilder ssb = null;
        try {
            baseString = context.getString(-1710827867, (Object[]) strings);
            if (null == baseString) {
                ssb = new SpannableStringBuilder("");
            } else {
                ssb = new SpannableStringBuilder(baseString);
                int[] index = new int[1];
                for (int i = 0; i <= 0; i++) {
                    index[i] = baseString.indexOf(strings[i].toString());
                }

                for (int i = 0; i <= 0; i++) {
                    index[i] = baseString.indexOf(strings[i].toString());
                    ForegroundColorSpan span = new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.theme_high_light_app_name_color));
                    // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted right after the match take the
                    // span, while text inserted before it does not.
                    ssb.setSpan(span, index[i], index[i] + strings[i].length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    StyleSpan ss2 = new StyleSpan(Typeface.NORMAL);
                    ssb.setSpan(ss2, index[i], index[i] + strings[i].length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        } catch (Exception e) {
            ssb = new SpannableStringBuilder((null == baseString) ? "" : baseString);
        }
        return ssb;
    }

    /**
     * Needs at least two arguments and two entries each in color (color resource ids) and style
     * (Typeface style constants); otherwise it returns plain text. The first occurrence of each
     * argument gets its pair, so if the second argument also appears earlier in the text, that
     * earlier spot is styled.
     */
    public static SpannableStringBuilder highlightMatches(final Context context, final int[] color, final int[] style,
        final String... strings) {
        String baseString = null;
        SpannableStringBuilder ssb = null;
        try {
            baseString = context.getString(R.string.app_clean_h_c_t, (Object[]) strings);
            if (null == baseString) {
                ssb = new SpannableStringBuilder("");
            } else {
                final int MATCH_COUNT = 2;
                ssb = new SpannableStringBuilder(baseString);
                int[] index = new int[MATCH_COUNT];
                for (int i = 0; i < MATCH_COUNT; i++) {
                    index[i] = baseString.indexOf(strings[i].toString());
                }

                for (int i = 0; i < MATCH_COUNT; i++) {
                    index[i] = baseString.indexOf(strings[i].toString());
                    ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(color[i]));
                    ssb.setSpan(span, index[i], index[i] + strings[i].length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    StyleSpan ss2 = new StyleSpan(style[i]);
                    ssb.setSpan(ss2, index[i], index[i] + strings[i].length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        } catch (Exception e) {
            ssb = new SpannableStringBuilder((null == baseString) ? "" : (String) baseString);
        }
        return ssb;
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3dp at density
        // 1.5 gives 5, not 4.
        return (int) (dp * density + 0.5f);
    }

    private static final int FLAG_NOTFOUND = -2004318072;
    /**
     * 0 means the flag has not been looked up yet. Once a non-zero flag or FLAG_NOTFOUND is
     * stored, reflection is not repeated.
     */
    private static int menuKeyFlag = 0;

    /**
     * 通过反射读取 FLAG_NEEDS_MENU_KEY 并添加到 Activity 的窗口上, 读取失败时返回 false
     *
     * @param activity
     *            需要增加MENU键处理的Activity
     */
    public static boolean addMenuKeyFlag(Activity activity) {
        if (menuKeyFlag == 0) {
            try {
                menuKeyFlag = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null);
            } catch (Exception e) {
                menuKeyFlag = FLAG_NOTFOUND;
            }
        }

        // When the lookup failed, the window is left unchanged and false is returned.
        if (menuKeyFlag != FLAG_NOTFOUND) {
            activity.getWindow().addFlags(menuKeyFlag);
            return true;
        }

        return false;
    }
}
