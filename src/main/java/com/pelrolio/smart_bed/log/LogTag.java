/*
 * Names two log channels, each holding the lowercase tag string that getTag returns.
 */
package com.pelrolio.smart_bed.log;

public enum LogTag {
    HTTP("http"), MQTT("mqtt");
    private final String mTag;

    LogTag(String tag) {
        this.mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

}
