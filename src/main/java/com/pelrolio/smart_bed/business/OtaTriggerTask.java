/*
 * Runnable that carries an OTA_TRIGGER message to its listener when run. It passes the stored
 * trigger value and the first payload byte, which it treats as the status.
 */
package com.pelrolio.smart_bed.business;

public final class OtaTriggerTask implements Runnable
{
    public final IBedOtaTriggerCheckListener listener;
    public final byte triggerValue;
    public final byte[] payload;

    public OtaTriggerTask(byte value, IBedOtaTriggerCheckListener bedOtaTriggerCheckListener, byte[] data)
    {
        this.listener = bedOtaTriggerCheckListener;
        this.triggerValue = value;
        this.payload = data;
    }

    @Override
    public final void run()
    {
        // The payload must hold at least one byte; onMessage only builds this task with a non-null
        // payload, and such a payload is never empty.
        byte status = this.payload[0];
        this.listener.onOtaTriggerCheck(this.triggerValue, status);
    }
}
