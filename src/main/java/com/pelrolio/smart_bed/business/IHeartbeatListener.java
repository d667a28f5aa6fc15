/*
 * Notified for every HEARTBEAT message, whatever its zone or payload.
 */
package com.pelrolio.smart_bed.business;

public interface IHeartbeatListener {

    void onHeartbeat();
}
