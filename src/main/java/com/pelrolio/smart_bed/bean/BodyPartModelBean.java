/*
 * Groups BodyModelBean entries by body zone, one list per zone from head to legs in the same order
 * as AdaptiveParts, plus an extra otherList. The class has no constructor or setters, so each
 * getter returns its field directly, and that is null unless something outside the class has
 * filled it.
 */
package com.pelrolio.smart_bed.bean;

import java.util.List;

public class BodyPartModelBean {

    private List<BodyModelBean> headList;
    private List<BodyModelBean> shouldersList;
    private List<BodyModelBean> backList;
    private List<BodyModelBean> upperWaistList;
    private List<BodyModelBean> lowerWaistList;
    private List<BodyModelBean> buttocksList;
    private List<BodyModelBean> legsList;

    private List<BodyModelBean> otherList;

    public List<BodyModelBean> getHeadList() {
        return headList;
    }

    public List<BodyModelBean> getShouldersList() {
        return shouldersList;
    }

    public List<BodyModelBean> getBackList() {
        return backList;
    }

    public List<BodyModelBean> getUpperWaistList() {
        return upperWaistList;
    }

    public List<BodyModelBean> getLowerWaistList() {
        return lowerWaistList;
    }

    public List<BodyModelBean> getButtocksList() {
        return buttocksList;
    }

    public List<BodyModelBean> getLegsList() {
        return legsList;
    }

    public List<BodyModelBean> getOtherList() {
        return otherList;
    }
}
