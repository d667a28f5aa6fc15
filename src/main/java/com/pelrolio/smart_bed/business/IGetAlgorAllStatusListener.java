/*
 * Notified after a GET_ALGOR_ALL_STATUS payload is parsed and cached; it carries no data.
 */
package com.pelrolio.smart_bed.business;

public interface IGetAlgorAllStatusListener {

    void onAlgorAllStatus();

}
