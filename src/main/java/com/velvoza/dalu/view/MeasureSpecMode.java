/*
 * Wraps the three View.MeasureSpec modes in an enum. getMode pulls the mode bits out of a packed
 * spec and scans values() for the match, returning null when none matches.
 */
package com.velvoza.dalu.view;

import android.view.View;

public enum MeasureSpecMode {
    AT_MOST(View.MeasureSpec.AT_MOST), EXACTLY(
            View.MeasureSpec.EXACTLY), UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

    private final int mModeValue;

    MeasureSpecMode(final int val) {
        mModeValue = val;
    }

    public int getModeValue() {
        return mModeValue;
    }

    public static MeasureSpecMode getMode(final int measureSpec) {
        final int mode = View.MeasureSpec.getMode(measureSpec);

        for (final MeasureSpecMode item : MeasureSpecMode.values()) {
            if (item.getModeValue() == mode) {
                return item;
            }
        }

        return null;
    }
}
