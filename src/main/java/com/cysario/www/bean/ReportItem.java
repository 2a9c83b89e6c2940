/*
 * Holds one row of a print report: kind selects which payload field the row carries, and the
 * nested PatientBasicInfo keeps the patient's text details for a patient-info row. Only the
 * constructor sets kind; the payload fields are public and are filled in by the caller after
 * construction.
 */
package com.cysario.www.bean;

import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.measure.MeasureBean;
import com.cysario.www.measure.MeasureTable.MeasureTableItemList.MeasureTableItem;

import java.util.ArrayList;

/**
 * 打印报告的一行：0 病人信息，1 胎儿产科测量，2 MQE 测量项，3 MQE 图片
 */
public class ReportItem {
    /**
     * Row type, one of the values listed in the class comment; the caller reads it to decide which
     * payload field below to use.
     */
    public int kind;
    public PatientBasicInfo basicInof;
    public MeasureBean obMeasureInof;
    public MeasureTableItem mEQMeasureInof;
    /**
     * Image paths for an MQE picture row.
     */
    public ArrayList<String> mEQImg;
    /** 行所属的病人（图片行用它的检查信息） */
    public PatientInfo patientInfo;

    public ReportItem(int kind) {
        this.kind = kind;
    }

    /**
     * Patient fields shown in a patient-info row; the eight text fields are fixed at construction,
     * while examMode, probe and count are set afterwards through setters.
     */
    public static class PatientBasicInfo {
        private String patientId;
        private String patientName;
        private String gender;
        private String age;
        private String birthday;
        private String examTime;
        private String remark;
        private String otherInfo;
        private String examMode;
        private String probe;
        /**
         * Stays 0 until setCount is called.
         */
        private int count;

        public PatientBasicInfo(String patientId, String patientName, String gender, String age, String birthday,
                                String examTime, String remark, String otherInfo) {
            this.patientId = patientId;
            this.patientName = patientName;
            this.gender = gender;
            this.age = age;
            this.birthday = birthday;
            this.examTime = examTime;
            this.remark = remark;
            this.otherInfo = otherInfo;
        }

        public String getPatientId() {
            return patientId;
        }

        public String getPatientName() {
            return patientName;
        }

        public String getGender() {
            return gender;
        }

        public String getAge() {
            return age;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getExamTime() {
            return examTime;
        }

        public String getRemark() {
            return remark;
        }

        public String getOtherInfo() {
            return otherInfo;
        }

        public void setExamMode(String examMode) {
            this.examMode = examMode;
        }

        public void setProbe(String probe) {
            this.probe = probe;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
