/*
 * Patient record passed around as a Serializable and converted to and from a PatientInfoEntity for
 * storage. setPatientInfoTable copies the entity's text fields in, and getPatientInfoTable builds
 * a new entity from them, with the CheckInfo object carried as a Gson JSON string in both
 * directions. The string constants name a table and its columns, and the item bean holds per-row
 * UI state that is not stored.
 */
package com.cysario.www.imageengine;

import com.cysario.www.customercontrol.PatientsInfoItemBean;
import com.google.gson.Gson;
import patientmessage.db.PatientInfoEntity;

import java.io.Serializable;

/**
 * 创建患者的时候的基本信息
 */
public class PatientInfo implements Serializable {

    public Integer NO;
    /**
     * These initial values never survive construction: both constructors end in the nine-argument
     * one, which overwrites every one of these fields, so the no-argument form leaves NO at 0 and
     * ExamTime at "" rather than "0".
     */
    public String PatientID = "";
    public String PatientName = "";
    public String Gender = "";
    public String Age = "";
    public String Birthday = "";
    public String ExamTime = "0";
    public String Remark = "";
    public String OtherInof = "";

    /**
     * Starts as an empty CheckInfo and is replaced only when the entity carries non-empty JSON; a
     * null here is written to the entity as null.
     */
    public CheckInfo mCheckInofs;


    /**
     * These two fields are set by no constructor and are neither read from nor written to the
     * entity, so they live only in this object.
     */
    public String nowChickExam;
    public int nowChickNum = -1;

    public PatientsInfoItemBean item;//控件


    public final static String TABLE = "PatientInfoTable";
    public final static String KEY_ID = "ID";
    public final static String KEY_NO = "NO";
    public final static String KEY_NAME = "pName";
    public final static String KEY_GENDER = "Gender";
    public final static String KEY_AGE = "Age";
    public final static String KEY_BIRTHDAY = "Birth";
    public final static String KEY_DATE = "Date";
    public final static String KEY_REMARK = "Remark";
    public final static String KEY_OTHER = "Other";
    public final static String KEY_CHINK_INOF = "Image";


    public PatientInfo(int NO, String patientID, String patientName, String gender, String age, String birthday, String examTime, String remark, String otherInof) {
        this.NO = NO;
        this.PatientID = patientID;
        this.PatientName = patientName;
        this.Gender = gender;
        this.Age = age;
        this.Birthday = birthday;
        this.ExamTime = examTime;
        this.Remark = remark;
        this.OtherInof = otherInof;
        // A new bean with both flags false is made for every instance, so UI state is not shared
        // between records.
        item = new PatientsInfoItemBean(false, false);
        mCheckInofs = new CheckInfo();

    }

    /**
     * Same as the full constructor with NO 0 and all strings empty.
     */
    public PatientInfo() {
        this(0, "", "", "", "", "", "", "", "");


    }

    /**
     * Same effect as setmCheckInofs.
     */
    public void setCheckInofs(CheckInfo mCheckInofs) {
        this.mCheckInofs = mCheckInofs;
    }

    /**
     * Copies eight text fields from the entity; NO, nowChickExam, nowChickNum and the item bean
     * are left as they are. When the entity's check info is null or empty the current CheckInfo is
     * kept rather than cleared.
     */
    public void setPatientInfoTable(PatientInfoEntity e) {
        PatientID = e.getPatientId();
        PatientName = e.getPatientName();
        Gender = e.getGender();
        Age = e.getAge();
        Birthday = e.getBirthday();
        ExamTime = e.getExamTime();
        OtherInof = e.getOtherInfo();
        Remark = e.getRemark();
        if (e.getCheckInfo() != null && e.getCheckInfo().length() > 0) {
            mCheckInofs = new Gson().fromJson(e.getCheckInfo(), CheckInfo.class);
        }
    }

    /**
     * NO is not passed to the entity and the first constructor argument is always null; CheckInfo
     * is serialized with a fresh Gson on each call.
     */
    public PatientInfoEntity getPatientInfoTable() {
        return new PatientInfoEntity(null, PatientID, PatientName, Gender, Age, Birthday, ExamTime, Remark, OtherInof,
                mCheckInofs == null ? null : new Gson().toJson(mCheckInofs));
    }

    public Integer getNO() {
        return NO;
    }

    public void setNO(Integer NO) {
        this.NO = NO;
    }

    public String getPatientID() {
        return PatientID;
    }

    public void setPatientID(String patientID) {
        PatientID = patientID;
    }

    public String getPatientName() {
        return PatientName;
    }

    public void setPatientName(String patientName) {
        PatientName = patientName;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getExamTime() {
        return ExamTime;
    }

    public void setExamTime(String examTime) {
        ExamTime = examTime;
    }

    public CheckInfo getmCheckInofs() {
        return mCheckInofs;
    }

    public void setmCheckInofs(CheckInfo mCheckInofs) {
        this.mCheckInofs = mCheckInofs;
    }


    public String getNowChickExam() {
        return nowChickExam;
    }

    public void setNowChickExam(String nowChickExam) {
        this.nowChickExam = nowChickExam;
    }

    public int getNowChickNum() {
        return nowChickNum;
    }

    public void setNowChickNum(int nowChickNum) {
        this.nowChickNum = nowChickNum;
    }

    public PatientsInfoItemBean getItem() {
        return item;
    }

    public void setItem(PatientsInfoItemBean item) {
        this.item = item;
    }


    public static String getTABLE() {
        return TABLE;
    }

    public static String getKeyId() {
        return KEY_ID;
    }

    public static String getKeyNo() {
        return KEY_NO;
    }

    public static String getKeyName() {
        return KEY_NAME;
    }

    public static String getKeyGender() {
        return KEY_GENDER;
    }

    public static String getKeyAge() {
        return KEY_AGE;
    }

    public static String getKeyBirthday() {
        return KEY_BIRTHDAY;
    }

    public static String getKeyDate() {
        return KEY_DATE;
    }

    public static String getKeyOther() {
        return KEY_OTHER;
    }

    public static String getKeyChinkInof() {
        return KEY_CHINK_INOF;
    }


    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getOtherInof() {
        return OtherInof;
    }

    public void setOtherInof(String otherInof) {
        OtherInof = otherInof;
    }


    /**
     * Prints under the label PatientInfoPrint and includes the toString output of the CheckInfo
     * and the item bean.
     */
    @Override
    public String toString() {
        return "PatientInfoPrint{" +
                "NO=" + NO +
                ", PatientID='" + PatientID + '\'' +
                ", PatientName='" + PatientName + '\'' +
                ", Gender='" + Gender + '\'' +
                ", Age='" + Age + '\'' +
                ", Birthday='" + Birthday + '\'' +
                ", ExamTime='" + ExamTime + '\'' +
                ", Remark='" + Remark + '\'' +
                ", OtherInof='" + OtherInof + '\'' +
                ", mCheckInofs=" + mCheckInofs +
                ", nowChickExam='" + nowChickExam + '\'' +
                ", nowChickNum=" + nowChickNum +
                ", item=" + item +
                '}';
    }
}
