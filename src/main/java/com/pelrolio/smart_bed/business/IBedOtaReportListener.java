/*
 * Receives OTA_REPORT and OTA_CHECK_STATUS payloads split into step, status and progress bytes.
 */
package com.pelrolio.smart_bed.business;

import com.pelrolio.smart_bed.bean.OtaStatus;
import com.pelrolio.smart_bed.bean.OtaStep;

public interface IBedOtaReportListener
{
    void onOtaReport(OtaStep step, OtaStatus status, byte progress);
}
