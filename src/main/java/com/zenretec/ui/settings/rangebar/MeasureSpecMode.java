package com.zenretec.ui.settings.rangebar;

import android.view.View.MeasureSpec;

/**
 * Enum for keeping track of MeasureSpec modes.
 */
public enum MeasureSpecMode {

	AT_MOST(MeasureSpec.AT_MOST), EXACTLY(MeasureSpec.EXACTLY), UNSPECIFIED(
	        MeasureSpec.UNSPECIFIED);

	/** Internal value from MeasureSpec for each of these modes */
	private final int mModeValue;

	/**
	 * @param modeValue Internal int value of the MeasureSpec mode
	 */
	private MeasureSpecMode(int modeValue) {
		mModeValue = modeValue;
	}

	/**
	 * @param measureSpec An int describing how a child component wants to be
	 *            measured
	 * @return The MeasureSpecMode with the correct mMode representation for this
	 *         MeasureSpec
	 */
	public static MeasureSpecMode getMode(int measureSpec) {
		// Strips the size bits so only the mode bits are compared below.
		int mode = MeasureSpec.getMode(measureSpec);
		for (MeasureSpecMode measureMode : MeasureSpecMode.values()) {
			if (measureMode.getModeValue() == mode) {
				return measureMode;
			}
		}
		// Reached only when the mode bits match none of the three constants, so callers must allow
		// for null.
		return null;
	}

	public int getModeValue() {
		return mModeValue;
	}
}
