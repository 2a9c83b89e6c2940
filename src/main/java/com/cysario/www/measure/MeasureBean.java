/*
 * Serializable holder of three text fields, which default to empty strings rather than null, and a
 * map of measurement table items keyed by string.
 */
package com.cysario.www.measure;

import com.cysario.www.measure.MeasureTable.MeasureTableItemList.MeasureTableItem;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * 一个胎儿的产科测量数据：性别、疾病、备注及其测量表
 */
public class MeasureBean implements Serializable {

    private String sex = "";//F 雌, M 雄, U 未知
    private String disease = "";
    private String remarks = "";
    /**
     * LinkedHashMap keeps insertion order, so iteration lists items in the order they were added.
     * The getter returns this live map and the setter stores the given map itself, so callers
     * share it.
     */
    private LinkedHashMap<String, MeasureTableItem> obMeasureInof = new LinkedHashMap<>();

    public MeasureBean() {
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public LinkedHashMap<String, MeasureTableItem> getObMeasureInof() {
        return obMeasureInof;
    }

    public void setObMeasureInof(LinkedHashMap<String, MeasureTableItem> obMeasureInof) {
        this.obMeasureInof = obMeasureInof;
    }
}
