/*
 * Holds two lists of OBMeasureGroup, one for OB and one for MQE, with a selected index and the
 * specialCount value recorded when the configuration was built. The constructor starts both lists
 * empty, and the two find methods pick a group out of them.
 */
package com.cysario.www.measure;

import java.util.ArrayList;

public class SpecialMeasureInfo {
    private ArrayList<OBMeasureGroup> obMeasures;
    private ArrayList<OBMeasureGroup> mqeMeasures;
    /**
     * Shared across instances; getSpecialCount and setSpecialCount read and write the per-instance
     * version field, not this one.
     */
    public static int specialCount = 1;
    int selectedIndex = 0;
    private int version;//生成本配置时的 specialCount

    public SpecialMeasureInfo() {
        this.obMeasures = new ArrayList<>();
        this.mqeMeasures = new ArrayList<>();
    }

    public int getSpecialCount() {
        return version;
    }

    public void setSpecialCount(int version) {
        this.version = version;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public ArrayList<OBMeasureGroup> getObMeasures() {
        return obMeasures;
    }

    /**
     * Checks the code first and the EN name second. A group with a null code throws
     * NullPointerException, and its EN name must be non-null whenever the code differs. Returns
     * null when nothing matches or the list is null.
     */
    public OBMeasureGroup findOBMeasure(String measureKindCode) {
        if (obMeasures != null)
            for (OBMeasureGroup other : obMeasures) {
                if (other.getMeasureKindCode().equals(measureKindCode) || other.getMeasureKindEN().equals(measureKindCode)) {
                    return other;
                }
            }
        return null;
    }

    public void setObMeasures(ArrayList<OBMeasureGroup> obMeasures) {
        this.obMeasures = obMeasures;
    }

    public ArrayList<OBMeasureGroup> getMqeMeasures() {
        return mqeMeasures;
    }

    // Returns the first MQE group, regardless of the given code.
    public OBMeasureGroup findMQEMeasure(String measureKindCode) {
        // Returns null on an empty list; unlike findOBMeasure, there is no null check, so a null
        // list set through setMqeMeasures throws here.
        for (OBMeasureGroup other : mqeMeasures) {
            return other;
        }
        return null;
    }

    public void setMqeMeasures(ArrayList<OBMeasureGroup> mqeMeasures) {
        this.mqeMeasures = mqeMeasures;
    }

    @Override
    public String toString() {
        return "SpecialMeasureInof{" +
                "OBInof=" + obMeasures +
                ", MQEInof=" + mqeMeasures +
                '}';
    }
}
