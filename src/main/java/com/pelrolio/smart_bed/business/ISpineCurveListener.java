package com.pelrolio.smart_bed.business;

import com.pelrolio.smart_bed.bean.SpineCurveBean;

/**
 * Receives SPINE_CURVE JSON payloads deserialized by Gson into a SpineCurveBean.
 */
public interface ISpineCurveListener {

    void onSpineCurve(SpineCurveBean spineCurveBean);
}
