/*
 * Immutable holder of two string resource ids, one for a permission's name and one for its
 * explanation, plus an int of flags; getPermissionStr returns the resource id, not resolved text.
 */
package com.pelrolio.smart_bed.bean;

import androidx.annotation.StringRes;

public class AppPermissionInfo {

    private final int mPermissionRid;
    private final int mDescribeRid;
    private final int mFlags;

    public AppPermissionInfo(@StringRes int permission, @StringRes int describe, int flags) {
        mPermissionRid = permission;
        mDescribeRid = describe;
        mFlags = flags;
    }

    public int getPermissionStr() {
        return mPermissionRid;
    }

    public int getDescribe() {
        return mDescribeRid;
    }

    public int getFlags() {
        return mFlags;
    }
}
