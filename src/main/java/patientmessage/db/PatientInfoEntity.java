package patientmessage.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 患者信息表 (当前检查以 JSON 保存在 checkInfo 中)
 */
@Entity(nameInDb = "PATIENT_INFO_TABLE")
public class PatientInfoEntity {
    @Id(autoincrement = true)
    private Long id;
    @Unique
    private String patientId;
    private String patientName;
    private String gender;
    private String age;
    private String birthday;
    private String examTime;
    private String remark;
    private String otherInfo;
    private String checkInfo;

    @Generated(hash = 1208263620)
    public PatientInfoEntity(Long id, String patientId, String patientName, String gender, String age,
            String birthday, String examTime, String remark, String otherInfo, String checkInfo) {
        this.id = id;
        this.patientId = patientId;
        this.patientName = patientName;
        this.gender = gender;
        this.age = age;
        this.birthday = birthday;
        this.examTime = examTime;
        this.remark = remark;
        this.otherInfo = otherInfo;
        this.checkInfo = checkInfo;
    }

    @Generated(hash = 1733397436)
    public PatientInfoEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPatientId() {
        return this.patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return this.patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return this.age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getExamTime() {
        return this.examTime;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOtherInfo() {
        return this.otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getCheckInfo() {
        return this.checkInfo;
    }

    public void setCheckInfo(String checkInfo) {
        this.checkInfo = checkInfo;
    }
}
