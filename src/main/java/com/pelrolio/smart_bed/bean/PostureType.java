/*
 * Maps posture codes 0 to 7 to constants. parse scans them in declaration order and returns null
 * for any other byte, so callers must handle null.
 */
package com.pelrolio.smart_bed.bean;

public enum PostureType {

    LYING((byte) 0),//躺着
    LIE((byte) 1),//躺平
    LYING_LEFT((byte) 2),//侧身-左
    LYING_RIGHT((byte) 3),//侧身-右
    LYING_SITTING((byte) 4),//坐
    LIE_DOWN((byte) 5),//趴着
    BED_SIDE((byte) 6),//床沿
    OTHER((byte) 7),//其他
    ;

    private final byte mType;

    PostureType(byte type) {
        mType = type;
    }

    public byte getType() {
        return mType;
    }

    public static PostureType parse(byte type) {
        for (PostureType item : values()) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }
}
