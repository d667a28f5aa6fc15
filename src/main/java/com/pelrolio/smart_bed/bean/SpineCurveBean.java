/*
 * Holds x and y value lists for a spine curve; each getter returns its list as stored.
 */
package com.pelrolio.smart_bed.bean;

import java.util.List;

public class SpineCurveBean {

    private List<Float> spine_x;
    private List<Float> spine_y;

    public List<Float> getSpineX() {
        return spine_x;
    }

    public List<Float> getSpineY() {
        return spine_y;
    }
}
