/*
 * Receives the raw zone byte and first payload byte of OTA_TRIGGER messages, via OtaTriggerTask.
 */
package com.pelrolio.smart_bed.business;

public interface IBedOtaTriggerCheckListener
{
    void onOtaTriggerCheck(byte triggerValue, byte status);
}
