/*
 * Five softness levels numbered 1, softest, to 5, hardest; BedInfo stores and compares these
 * numbers.
 */
package com.pelrolio.smart_bed.bean;

public enum BedNess {
    SOFT(1),
    SOFTER(2),
    MODERATE(3),
    HARDER(4),
    HARD(5),
    ;

    BedNess(int ness) {
        mNess = ness;
    }

    private final int mNess;

    public int getNess() {
        return mNess;
    }
}
