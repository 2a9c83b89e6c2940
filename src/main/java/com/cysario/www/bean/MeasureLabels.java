/*
 * Holds the text shown for one measurement item: names in two languages, method, unit, standard
 * deviation, days and weeks, author code, and display and result strings, plus an index and a
 * count. Every value is stored and returned unchanged, and numbers such as SD, days and weeks stay
 * strings.
 */
package com.cysario.www.bean;

public class MeasureLabels {

    /**
     * Both ints default to 0, and nothing here checks that the index is below the count.
     */
    private int measureIndex;
    private int measureCount;
    private String measureNameZH;//测量项目名称
    private String measureNameEN;
    private String measureMethod; //测量方法
    private String measureUnit; //测量单位
    /**
     * Kept as text; this class does no parsing or range checking.
     */
    private String measureSD;//标准差
    /**
     * Days and weeks are independent strings, so setting one never updates the other.
     */
    private String measureDays;
    private String measureWeeks;
    private String measureSubItem;
    private String measureKey; //标识码
    private String measureRemark;
    private String measureSuperscript;
    private String measureNote;
    private String displayText;//产科测量的显示值 "名称: 值"
    private String resultText;//胎龄
    private String authorName;//测量项使用的作者代号


    public int getMeasureIndex() {
        return measureIndex;
    }

    public void setMeasureIndex(int measureIndex) {
        this.measureIndex = measureIndex;
    }

    public int getMeasureCount() {
        return measureCount;
    }

    public void setMeasureCount(int measureCount) {
        this.measureCount = measureCount;
    }

    public String getMeasureNameZH() {
        return measureNameZH;
    }

    public void setMeasureNameZH(String measureName) {
        this.measureNameZH = measureName;
    }

    public String getMeasureMethod() {
        return measureMethod;
    }

    public void setMeasureMethod(String measureMethod) {
        this.measureMethod = measureMethod;
    }

    public String getMeasureSD() {
        return measureSD;
    }

    public void setMeasureSD(String measureSD) {
        this.measureSD = measureSD;
    }

    public String getMeasureDays() {
        return measureDays;
    }

    public void setMeasureDays(String measureDays) {
        this.measureDays = measureDays;
    }

    public String getMeasureSubItem() {
        return measureSubItem;
    }

    public void setMeasureSubItem(String measureSubItem) {
        this.measureSubItem = measureSubItem;
    }

    public String getMeasureKey() {
        return measureKey;
    }

    public String getMeasureSuperscript() {
        return measureSuperscript;
    }

    public void setMeasureSuperscript(String measureSuperscript) {
        this.measureSuperscript = measureSuperscript;
    }

    public String getMeasureNameEN() {
        return measureNameEN;
    }

    public void setMeasureNameEN(String measureNameEN) {
        this.measureNameEN = measureNameEN;
    }

    public String getMeasureUnit() {
        return measureUnit;
    }

    public void setMeasureUnit(String measureUnit) {
        this.measureUnit = measureUnit;
    }

    public String getMeasureWeeks() {
        return measureWeeks;
    }

    public void setMeasureWeeks(String measureWeeks) {
        this.measureWeeks = measureWeeks;
    }

    public String getMeasureRemark() {
        return measureRemark;
    }

    public void setMeasureRemark(String measureRemark) {
        this.measureRemark = measureRemark;
    }

    public String getMeasureNote() {
        return measureNote;
    }

    /**
     * Setter for measureNote despite its name; the value is read back through getMeasureNote.
     */
    public void setNoteText(String measureNote) {
        this.measureNote = measureNote;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getResultText() {
        return resultText;
    }

    /**
     * Stored as given; no link to measureDays or measureWeeks is kept here.
     */
    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }
}
