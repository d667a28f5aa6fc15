/*
 * Immutable pair of a symptom tag text and a type code. The constants number body areas 1 to 9,
 * but the constructor does not check that type is one of them.
 */
package com.pelrolio.smart_bed.bean;

public class SymptomBean {

    public static final int HEAD_TYPE = 1;
    public static final int NECK_TYPE = 2;
    public static final int SHOULDER_TYPE = 3;
    public static final int CERVICAL_VERTEBRA_TYPE = 4;
    public static final int WAIST_TYPE = 5;
    public static final int PELVIS_TYPE = 6;
    public static final int CALF_TYPE = 7;
    public static final int KNEE_TYPE = 8;
    public static final int LEG_TYPE = 9;

    public SymptomBean(String symptomTag, int type) {
        this.symptomTag = symptomTag;
        this.type = type;
    }

    private final String symptomTag;
    private final int type;

    public String getSymptomTag() {
        return symptomTag;
    }

    public int getType() {
        return type;
    }
}
