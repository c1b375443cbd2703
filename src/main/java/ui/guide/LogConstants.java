/*
 * Empty holder annotated to suppress the lint check for long log tags.
 */
package ui.guide;

import android.annotation.SuppressLint;

@SuppressLint("LongLogTag")
public final class LogConstants {
}
