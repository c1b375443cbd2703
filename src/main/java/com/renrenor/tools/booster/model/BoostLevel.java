/*
 * Maps a boost level from 1 to 4 to layout numbers: scale, ratio, padding in pixels and a
 * top-margin factor, each chosen by the level and by a huge flag. normalize remaps the stored
 * level in place, so getters called after it use the new value. Level 1 and any value outside 1 to
 * 4 give zero from every getter.
 */
package com.renrenor.tools.booster.model;

import android.content.Context;

import com.renrenor.tools.booster.common.ViewUtils;

public final class BoostLevel {
	private Context context;
	public int level = Level.TWO;
	
	public static final class Level {
		public static final int ONE = 1;
		public static final int TWO = 2;
		public static final int THREE = 3;
		public static final int FOUR = 4;
		/**
		 * Private so callers cannot change it; values() returns a clone for the same reason.
		 */
		private static final int[] VALUES = {ONE, TWO, THREE, FOUR};
		
		public static int[] values() {
			return VALUES.clone();
		}
		
		protected Level() {
		}
	}
	
	public BoostLevel(Context context, int level) {
		this.context = context;
		this.level = level;
	}
	
	/**
	 * The remap is 1 to 3, 2 to 1, 3 to 4 and 4 to 1, and other values are left alone. It does not
	 * repeat to the same result: calling it twice on level 2 gives 1 and then 3.
	 */
	public void normalize() {
		switch (level) {
		case Level.TWO:
			level = Level.ONE;
			break;
		case Level.FOUR:
			level = Level.ONE;
			break;
		case Level.THREE:
			level = Level.FOUR;
			break;
		case Level.ONE:
			level = Level.THREE;
			break;
		default:
			break;
		}
	}
	
	/**
	 * When huge, level 4 gives 1.5 and levels 2 and 3 give 1. Otherwise levels 2 and 4 give 2 and
	 * level 3 gives 1.5. Level 1 gives 0 either way.
	 */
	public float getScale(boolean huge) {
		float scale = 0;
		if (huge) {
			switch (level) {
			case Level.FOUR:
				scale = 1.5f;
				break;
			case Level.TWO:
			case Level.THREE:
				scale = 1f;
				break;
			}
		}
		else {
			switch (level) {
			case Level.TWO:
			case Level.FOUR:
				scale = 2f;
				break;
			case Level.THREE:
				scale = 1.5f;
				break;
			}
		}
		return scale;
	}
	
	/**
	 * Uses the same table as getScale. For example, level 3 without huge gives 1.5.
	 */
	public float getRatio(boolean huge) {
		float ratio = 0;
		if (huge) {
			switch (level) {
			case Level.FOUR:
				ratio = 1.5f;
				break;
			case Level.TWO:
			case Level.THREE:
				ratio = 1f;
				break;
			}
		}
		else {
			switch (level) {
			case Level.TWO:
			case Level.FOUR:
				ratio = 2f;
				break;
			case Level.THREE:
				ratio = 1.5f;
				break;
			}
		}
		return ratio;
	}
	
	/**
	 * Values are in dp and are converted to pixels with the stored context. When huge, only level
	 * 4 gets 22dp. Otherwise levels 2 and 4 get 44dp and level 3 gets 22dp.
	 */
	public int getPadding(boolean huge) {
		int padding = 0;
		if (huge) {
			switch (level) {
			case Level.FOUR:
				padding = ViewUtils.dpToPx(context, 22.0f);
				break;
			}
		}
		else {
			switch (level) {
			case Level.TWO:
			case Level.FOUR:
				padding = ViewUtils.dpToPx(context, 44.0f);
				break;
			case Level.THREE:
				padding = ViewUtils.dpToPx(context, 22.0f);
				break;
			}
		}
		return padding;
	}
	
	/**
	 * A fraction, not pixels. When huge, levels 2 and 3 give 0.8 and level 4 gives 0.4. Otherwise
	 * only level 3 gives 0.4.
	 */
	public float getMargin(boolean huge) {
		float topMargin = 0;
		if (huge) {
			switch (level) {
			case Level.TWO:
				topMargin = 0.8f;
				break;
			case Level.THREE:
				topMargin = 0.8f;
				break;
			case Level.FOUR:
				topMargin = 0.4f;
				break;
			}
		}
		else {
			switch (level) {
			case Level.THREE:
				topMargin = 0.4f;
				break;
			}
		}
		return topMargin;
	}
}
