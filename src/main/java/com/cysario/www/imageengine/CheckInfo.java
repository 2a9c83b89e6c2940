/*
 * Collects the state of one exam: its mode and probe strings, an ordered list of image paths with
 * a running number per path, video and checked-flag maps, OB measurements and EQ measurement
 * items. Both constructors create every container except imgInfos, so addPath and the map getters
 * work at once. addPath is the one step that keeps img, imgNum and imgNumInof in step. The setters
 * swap whole containers and leave that bookkeeping to the caller.
 */
package com.cysario.www.imageengine;

import com.cysario.www.bean.ImageInfo;
import com.cysario.www.measure.MeasureBean;
import com.cysario.www.measure.MeasureTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckInfo implements Serializable {
    /**
     * Neither constructor assigns this map, so it stays null until a caller stores one in the
     * public field.
     */
    public HashMap<String, ImageInfo> imgInfos;

    /**
     * EQ检查的测量项
     */
    private HashMap<String, MeasureTable.MeasureTableItemList.MeasureTableItem>mEQMeasureInof;


    public HashMap<String, ImageInfo> getImgInfos() {
        return imgInfos;
    }
    public HashMap<String, MeasureTable.MeasureTableItemList.MeasureTableItem> getmEQMeasureInof() {
        return mEQMeasureInof;
    }
    public void setmEQMeasureInof(HashMap<String, MeasureTable.MeasureTableItemList.MeasureTableItem> mEQMeasureInof) {
        this.mEQMeasureInof = mEQMeasureInof;
    }


    /**
     * A null img becomes an empty list so that addPath can append. A non-null list is kept by
     * reference, and its existing entries are not counted, because imgNum starts at 0 and
     * imgNumInof starts empty.
     */
    public CheckInfo(String examMode, String patientProbe, List<String> img, int itemNum) {
        this.examMode = examMode;
        this.patientProbe = patientProbe;
        if (img == null) {
            this.img = new ArrayList<>();
        } else {
            this.img = img;
        }

        video = new HashMap<>();
        imgNumInof = new HashMap<>();
        oBMeasureInof = new ArrayList<>();
        mEQMeasureInof = new HashMap<>();
        isCheck = new HashMap<>();
        this.itemNum = itemNum;
    }

    /**
     * Gives the same empty containers as the other constructor, with empty strings for mode and
     * probe and an item count of 0.
     */
    public CheckInfo() {
        this.examMode = "";
        this.patientProbe = "";
        this.img = new ArrayList<>();
        this.imgNumInof = new HashMap<>();
        this.video = new HashMap<>();
        this.isCheck = new HashMap<>();
        this.itemNum = 0;
        oBMeasureInof = new ArrayList<>();
        mEQMeasureInof = new HashMap<>();
    }

    public List<String> getImg() {
        return img;
    }

    /**
     * addPath appends to whatever list is stored here, so it must be non-null and allow add before
     * addPath runs.
     */
    public void setImg(List<String> img) {
        this.img = img;
    }

    public HashMap<String, Integer> getImgNumInof() {
        return imgNumInof;
    }

    public void setImgNumInof(HashMap<String, Integer> imgNumInof) {
        this.imgNumInof = imgNumInof;
    }

    public int getImgNum() {
        return imgNum;
    }

    public void setImgNum(int imgNum) {
        this.imgNum = imgNum;
    }

    /**
     * The counter is incremented before it is stored, so numbering starts at 1. Adding "a" and
     * then "b" gives img [a, b] and imgNumInof {a=1, b=2}. Adding "a" again appends it a second
     * time and overwrites its map entry with the newer number, 3.
     */
    public void addPath(String examModel){
        img.add(examModel);
        imgNumInof.put(examModel,++imgNum);
    }

    private List<String> img;
    /**
     * Only addPath increments this. After setImgNum(5), the next added path is numbered 6.
     */
    private int imgNum;
    private HashMap<String, Integer> imgNumInof;
    public HashMap<String, String> video;
    public HashMap<String, Boolean> isCheck;
    private String examMode;
    private String patientProbe;
    private long menopauseTime;
    public int itemNum;
    private ArrayList<MeasureBean> oBMeasureInof; //记录OB的测量数据

    public String getExamMode() {
        return examMode;
    }

    public void setExamMode(String examMode) {
        this.examMode = examMode;
    }

    public String getPatientProbe() {
        return patientProbe;
    }

    public void setPatientProbe(String patientProbe) {
        this.patientProbe = patientProbe;
    }

    public long getMenopauseTime() {
        return menopauseTime;
    }

    public void setMenopauseTime(long menopauseTime) {
        this.menopauseTime = menopauseTime;
    }

    public HashMap<String, String> getVideo() {
        return video;
    }

    public void setVideo(HashMap<String, String> video) {
        this.video = video;
    }

    public HashMap<String, Boolean> getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(HashMap<String, Boolean> isCheck) {
        this.isCheck = isCheck;
    }

    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public ArrayList<MeasureBean> getoBMeasureInof() {
        return oBMeasureInof;
    }

    public void setoBMeasureInof(ArrayList<MeasureBean> oBMeasureInof) {
        this.oBMeasureInof = oBMeasureInof;
    }

    /**
     * imgInfos, isCheck and mEQMeasureInof are left out of this text.
     */
    @Override
    public String toString() {
        return "CheckInofItem{" +
                "examMode='" + examMode + '\'' +
                ", patientProbe='" + patientProbe + '\'' +
                ", menopauseTime=" + menopauseTime +
                ", img=" + img +
                ", imgNum=" + imgNum +
                ", imgNumInof=" + imgNumInof +
                ", video=" + video +
                ", itemNum=" + itemNum +
                ", oBMeasureInof=" + oBMeasureInof +
                '}';
    }
}
