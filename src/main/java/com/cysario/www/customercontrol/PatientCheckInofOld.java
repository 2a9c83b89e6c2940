/*
 * Serializable record of a patient's examinations: the outer class holds a list of CheckInofItem
 * entries, and each entry carries the exam mode, probe, study and menopause timestamps, image
 * paths with their capture numbers, a video map and an insertion-ordered map of measure items.
 * Entries are filled through addImageInof and the setters, and the getters hand out the live
 * collections, so callers change the stored data directly. Both CheckInofItem constructors create
 * non-null collections, while the setters store whatever they are given.
 */
package com.cysario.www.customercontrol;

import com.cysario.www.measure.MeasureTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PatientCheckInofOld implements Serializable {
    public List<CheckInofItem> checkInofItem;

    public List<CheckInofItem> getCheckInofItem() {
        return checkInofItem;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show up here; a null
     * argument leaves checkInofItem null.
     */
    public PatientCheckInofOld(List<CheckInofItem> checkInofItem) {
        super();
        this.checkInofItem = checkInofItem;
    }

    /**
     * Starts with exactly one blank item, so getCheckInofItem().get(0) is valid right after
     * construction.
     */
    public PatientCheckInofOld() {
        super();
        ArrayList<CheckInofItem> list = new ArrayList<>();
        list.add(new CheckInofItem());
        this.checkInofItem = list;
    }

    @Override
    public String toString() {
        return "PatientCheckInof{" +
                "checkInofItem=" + checkInofItem +
                '}';
    }

    public static class CheckInofItem implements Serializable {
        private String examMode;//检查模式
        private String patientProbe;
        private long StudyTime;

        public long getStudyTime() {
            return StudyTime;
        }

        public void setStudyTime(long studyTime) {
            StudyTime = studyTime;
        }

        private long menopauseTime;
        private List<String> img;//检测图片

        /**
         * Last number handed out by addImageInof, which pre-increments it; setImgNum changes where
         * the next numbering continues.
         */
        private int imgNum;//测量图片总数量

        /**
         * Maps each image path to the 1-based number it received from addImageInof.
         */
        private HashMap<String,Integer> imgNumInof;//根据图片相对路径寻找到相关图片信息

        /**
         * imgNum is left at 0 even when img already holds paths, so a later addImageInof numbers
         * its image 1.
         */
        public CheckInofItem(String examMode, String patientProbe, List<String> img, int itemNum) {
            super();
            this.examMode = examMode;
            this.patientProbe = patientProbe;
            // A null list is replaced by an empty one so addImageInof can append without a null
            // check.
            if (img==null){
                this.img = new ArrayList<String>();
            }else {
                this.img = img;
            }
            this.video = new HashMap<String, String>();
            this.imgNumInof = new HashMap<>();

            this.oBMeasureInof = new LinkedHashMap<String, MeasureTable.MeasureTableItemList.MeasureTableItem>();

            this.itemNum = itemNum;
            // Study time defaults to the creation time in epoch milliseconds; menopauseTime stays
            // 0 until it is set.
            StudyTime = System.currentTimeMillis();
        }

        public HashMap<String, String> video;//检测视频

        /**
         * Blank entry with empty strings rather than null for mode and probe, and empty
         * collections, so toString and addImageInof work immediately.
         */
        public CheckInofItem() {
            super();
            this.examMode = "";
            this.patientProbe = "";
            this.img = new ArrayList<String>();
            this.imgNumInof = new HashMap<>();
            this.video = new HashMap<String, String>();

            this.itemNum = 0;

            this.oBMeasureInof = new LinkedHashMap<String, MeasureTable.MeasureTableItemList.MeasureTableItem>();

            StudyTime = System.currentTimeMillis();
        }

        public List<String> getImg() {
            return img;
        }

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
         * Appends the path and records its number from the pre-incremented counter: with imgNum at
         * 0, the first call stores 1 and leaves imgNum at 1. Adding the same path twice puts it in
         * img twice and overwrites its map entry with the newer number.
         */
        public void addImageInof(String imgPath){
            this.img.add(imgPath);
            this.imgNumInof.put(imgPath,++imgNum);
        }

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

        public int getItemNum() {
            return itemNum;
        }

        public void setItemNum(int itemNum) {
            this.itemNum = itemNum;
        }

        /**
         * Caller-supplied value set by the four-argument constructor or setItemNum; nothing here
         * ties it to imgNum.
         */
        public int itemNum;

        /**
         * LinkedHashMap keeps measure items in insertion order, which toString and any iteration
         * follow.
         */
        private LinkedHashMap<String, MeasureTable.MeasureTableItemList.MeasureTableItem> oBMeasureInof;

        public LinkedHashMap<String, MeasureTable.MeasureTableItemList.MeasureTableItem> getoBMeasureInof() {
            return oBMeasureInof;
        }

        public void setoBMeasureInof(LinkedHashMap<String, MeasureTable.MeasureTableItemList.MeasureTableItem> oBMeasureInof) {
            this.oBMeasureInof = oBMeasureInof;
        }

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
}
