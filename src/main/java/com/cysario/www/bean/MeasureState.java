/*
 * Holds a probe id, a probe model, an int array returned as the hardware version, a language flag
 * and a serial number. The accessor names differ from the field names; for example, setProbeId
 * writes sampleCount and getSerialNumber reads label.
 */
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
    /**
     * Restores the unset markers: -1 for the probe id and language flag, null for the model and
     * the array, and an empty serial number. The constructor calls this, so a new object starts in
     * that state.
     */
    public void reset() {
        this.sampleCount = -1;
        this.measureKind = null;
        this.sampleValues = null;
        flag = -1;
        label = "";
    }

    public void setProbeId(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public int getProbeId() {
        return sampleCount;
    }

    public void setProbeModel(DeviceModels.ProbeModel measureKind) {
        this.measureKind = measureKind;
    }

    public int[] getHardWareVersion() {
        return sampleValues;
    }

    /**
     * Stores the array reference itself, so later changes to the caller's array show through
     * getHardWareVersion.
     */
    public void setHardWareVersion(int[] sampleValues) {
        this.sampleValues = sampleValues;
    }

    public int getLanguageFlag() {
        return flag;
    }

    public void setLanguageFlag(int flag) {
        this.flag = flag;
    }

    public String getSerialNumber() {
        return label;
    }

    public void setSerialNumber(String label) {
        this.label = label;
    }
}
