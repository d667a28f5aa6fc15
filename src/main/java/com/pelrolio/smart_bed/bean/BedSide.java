/*
 * Codes for the side of a bed: 1 left, 2 right and 4 for both. getBedSideText turns a raw code
 * into a localized label.
 */
package com.pelrolio.smart_bed.bean;

import android.content.Context;

import com.pelrolio.smart_bed.R;

public enum BedSide {
    LEFT_SIDE(1),
    RIGHT_SIDE(2),
    ALL(4),
    ;
    private final int mSide;

    BedSide(int side) {
        mSide = side;
    }

    public int getSide() {
        return mSide;
    }

    /**
     * Any code other than 1, 2 or 4, including 3, yields an empty string rather than null.
     */
    public static String getBedSideText(Context context, int side) {
        if (LEFT_SIDE.getSide() == side) {
            return context.getString(R.string.left_side);
        } else if (RIGHT_SIDE.getSide() == side) {
            return context.getString(R.string.right_side);
        } else if (ALL.getSide() == side) {
            return context.getString(R.string.all_side);
        } else {
            return "";
        }
    }
}
