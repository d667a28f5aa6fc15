/*
 * Holds the properties of one bed: identity, name, region, side, softness preference, the user ids
 * bound to each side and several switches stored as ints. Each switch reads as true only when it
 * equals 1. getBedNessToRid maps a BedNess softness level to a string resource for display.
 */
package com.pelrolio.smart_bed.bean;

import android.text.TextUtils;

import com.pelrolio.smart_bed.R;

public class BedInfo {
    private long id;
    private String mac;
    private String name;
    private int selfAdaptionSwitch;
    private String region;
    private int bedsideType;
    /**
     * Holds a BedNess level; setSoftness writes it and getBedNess reads it.
     */
    private int perference;
    private long leftBindUser;
    private long rightBindUser;
    private int isDefault;
    private long tocCustomBedId;
    /**
     * Set only through setPosition and read only through getPosition; no other member uses it.
     */
    private int mPosition;
    private String bedNetwork;
    private int bedEndLight;
    private int selfPillowSwitch;

    public long getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getBedRegion() {
        // Treats null, an empty value and the literal text "null" alike, returning "" so callers
        // never get null.
        if (TextUtils.isEmpty(region) || "null".equals(region)) {
            return "";
        }
        return region;
    }

    public void setBedRegion(String region) {
        this.region = region;
    }

    public int getBedSide() {
        return bedsideType;
    }

    public int getBedNess() {
        return perference;
    }

    public void setSoftness(int softness) {
        this.perference = softness;
    }

    public long getLeftBindUser() {
        return leftBindUser;
    }

    public long getRightBindUser() {
        return rightBindUser;
    }

    public long getTocCustomBedId() {
        return tocCustomBedId;
    }

    /**
     * Only 1 counts as default; 0 or any other value gives false.
     */
    public boolean isDefault() {
        return isDefault == 1;
    }

    /**
     * Checks ness against each BedNess level in turn, 1 softest to 5 hardest; for example 3 gives
     * R.string.moderate. Any value outside 1 to 5 gives 0, which is not a valid resource id, so
     * callers must check it before resolving.
     */
    public static int getBedNessToRid(int ness) {
        return BedNess.SOFT.getNess() == ness ? R.string.softest :
                BedNess.SOFTER.getNess() == ness ? R.string.softer :
                BedNess.MODERATE.getNess() == ness ? R.string.moderate :
                BedNess.HARDER.getNess() == ness ? R.string.harder :
                BedNess.HARD.getNess() == ness ? R.string.hardest :
                0;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getBedNetwork() {
        return bedNetwork;
    }

    public boolean isBedEndLight() {
        return bedEndLight == 1;
    }

    public boolean isAdaptionEnable() {
        return selfAdaptionSwitch == 1;
    }

    public boolean isPillowEnable() {
        return selfPillowSwitch == 1;
    }
}
