package com.cysario.www.bean;

import com.cysario.www.storage.DeviceModels;

public class MeasureState {
    int[] sampleValues;
    private int sampleCount;
    private DeviceModels.ProbeModel measureKind;
    private int flag;
    private String label;
    public MeasureState() {
        reset();
    }
    public void reset() {
        this.sampleCount = -1;
        this.measureKind = null;
        this.sampleValues = null;
        flag = -1;
        label = "";
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public void setMeasureKind(DeviceModels.ProbeModel measureKind) {
        this.measureKind = measureKind;
    }

    public int[] getSampleValues() {
        return sampleValues;
    }

    public void setSampleValues(int[] sampleValues) {
        this.sampleValues = sampleValues;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
