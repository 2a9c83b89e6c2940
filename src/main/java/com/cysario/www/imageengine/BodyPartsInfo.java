/*
 * Carries a body part's Chinese and English exam names, a display name and a frequency, all as
 * strings, set one by one through setters and read back together through toString.
 */
package com.cysario.www.imageengine;

public class BodyPartsInfo {
    private String frequency;

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getExamNameZh() {
        return examNameZh;
    }

    public void setExamNameZh(String examNameZh) {
        this.examNameZh = examNameZh;
    }

    public String getExamNameEn() {
        return examNameEn;
    }

    public void setExamNameEn(String examNameEn) {
        this.examNameEn = examNameEn;
    }

    private String examNameZh;
    private String examNameEn;

    public void setExamNameCanShow(String examNameCanShow) {
        this.examNameCanShow = examNameCanShow;
    }

    private String examNameCanShow;

    /**
     * Labels differ from the field names (examNameZh prints as ExamName_ZH), and a field that was
     * never set prints as null.
     */
    @Override
    public String toString() {
        return "BodyPartsInfo{" +
                "ExamName_ZH='" + examNameZh + '\'' +
                ", ExamName_EN='" + examNameEn + '\'' +
                ", ExamNameCanShow='" + examNameCanShow + '\'' +
                ", Frequency='" + frequency + '\'' +
                '}';
    }
}
