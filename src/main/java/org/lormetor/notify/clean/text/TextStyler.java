/*
 * Builds styled text for display: buildHighlightedString formats a string resource with its
 * arguments and makes the text of the first argument bold, and also colored when a color resource
 * is given. Every failure along the way falls back rather than throwing: a formatting failure
 * gives an empty builder, and a styling failure gives the formatted text without spans. The static
 * paint is configured once in the static initializer with bitmap filtering and anti-aliasing.
 */
package org.lormetor.notify.clean.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Apply style to text, generate Span for it, then plug it into the TextView.
 */

public final class TextStyler {
    private static final Paint sPaint = new Paint();
    public static int sPrimaryColor = -1;
    public static int sAccentColor = -1;
    static final int[] sPalette = new int[]{Color.RED, Color.GREEN, Color.BLUE};
    static int sPaletteIndex = 0;
    private static int sFirstColor = -1;
    private static int sSecondColor = -1;

    static {
        sPaint.setFilterBitmap(true);
        sPaint.setAntiAlias(true);
    }

    /**
     * Formats the string and makes the first argument bold, colored with the given color
     * resource when it is positive.
     */
    public static SpannableStringBuilder buildHighlightedString(Context context, int format,
                                                                int colorRes, String... arguments) {
        SpannableStringBuilder highlightedString;
        String content = null;

        try {
            // Any exception here, such as a missing resource id or a format the arguments cannot
            // fill, is turned into null so the caller gets an empty builder.
            content = context.getString(format, (Object[]) arguments);
        } catch (Exception e) {
            content = null;
        }

        if (null == content) {
            highlightedString = new SpannableStringBuilder("");
            return highlightedString;
        }

        highlightedString = new SpannableStringBuilder(content);
        try {
            // Only the first argument is highlighted
            int[] argumentLocations = new int[1];
            for (int i = 0; i <= 0; i++) {
                // The span range comes from the first occurrence of the first argument in the
                // formatted text: with "Freed %1$s" and "120MB" the content is "Freed 120MB", so
                // the span runs from 6 to 11; an argument that also appears earlier in the text
                // would mark that earlier copy.
                argumentLocations[i] = content.indexOf(arguments[i]);
            }

            for (int i = 0; i <= 0; i++) {
                argumentLocations[i] = content.indexOf(arguments[i]);
                if (colorRes > 0) {
                    // A colorRes of 0 or below skips the color span, so only the bold style is
                    // applied.
                    highlightedString.setSpan(new ForegroundColorSpan(context.getResources()
                                    .getColor(colorRes)), argumentLocations[i],
                            argumentLocations[i] + arguments[i].length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                // EXCLUSIVE_INCLUSIVE makes text inserted at the end of the span take on its
                // style, while text inserted at the start does not.
                highlightedString.setSpan(new StyleSpan(Typeface.BOLD), argumentLocations[i],
                        argumentLocations[i] + arguments[i].length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } catch (Exception e) {
            // Reached when there are no arguments, the argument is null, or it is missing from the
            // text (indexOf gives -1 and setSpan rejects the range); the formatted text is
            // returned without styling.
            highlightedString = new SpannableStringBuilder(content);
        }

        return highlightedString;
    }
}
