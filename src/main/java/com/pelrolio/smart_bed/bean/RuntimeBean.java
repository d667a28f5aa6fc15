/*
 * Snapshot of a bed's live state: posture, run status, model, storage, firmware version and
 * several mode and flag bytes, all read-only through getters with no setters or constructor.
 */
package com.pelrolio.smart_bed.bean;

public class RuntimeBean {

    /**
     * Kept as a raw byte; turning it into a constant is left to callers.
     */
    private byte posture;
    /**
     * A byte of combined flags of the kind RunStatus.isHasStatus tests bit by bit.
     */
    private byte runStatus;
    private String bedModel;
    private String storage;
    private byte pillowFlag;
    private byte adaptiveMode;
    private byte floatingMode;
    private byte bedExitStatus;
    private byte welcomeMode;
    private String firmwareVersion;
    private byte shieldAdaptive;

    public byte getPosture() {
        return posture;
    }

    public String getBedModel() {
        return bedModel;
    }

    public String getStorage() {
        return storage;
    }

    public byte getPillowFlag() {
        return pillowFlag;
    }

    public byte getAdaptiveMode() {
        return adaptiveMode;
    }

    public byte getFloatingMode() {
        return floatingMode;
    }

    public byte getBedExitStatus() {
        return bedExitStatus;
    }

    public byte getWelcomeMode() {
        return welcomeMode;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public byte getShieldAdaptive() {
        return shieldAdaptive;
    }

    public byte getRunStatus() {
        return runStatus;
    }
}
