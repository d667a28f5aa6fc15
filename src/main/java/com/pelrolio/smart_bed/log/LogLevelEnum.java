/*
 * Pairs each level with the name of the android.util.Log method that ArdLogDog calls by
 * reflection, and with a java.util.logging Level; for example, D maps to "d" and CONFIG.
 */
package com.pelrolio.smart_bed.log;

import java.util.logging.Level;

public enum LogLevelEnum {
    V("v", Level.FINE),
    D("d", Level.CONFIG),
    I("i", Level.INFO),
    W("w", Level.WARNING),
    E("e", Level.SEVERE);

    private Level mLevel;
    private String mLevelStr;
    LogLevelEnum(String levelStr, Level level) {
        mLevelStr = levelStr;
        mLevel=level;
    }

    public Level getLevel() {
        return mLevel;
    }

    public String getLevelStr() {
        return mLevelStr;
    }
}
