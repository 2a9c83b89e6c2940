/*
 * Models a measurement table as nested serializable holders with public fields. A MeasureTable
 * wraps a MeasureTableItemList, which wraps a list of MeasureTableItem rows. Each row carries a
 * value with its weeks, days, SD, units, author codes, path ids, a MeasureKind and image paths.
 * The constructors keep the wrapper or list they are given, and callers read and write fields
 * directly because there are no accessors.
 */
package com.cysario.www.measure;

import com.cysario.www.enums.MeasureKind;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeasureTable implements Serializable {

    public String IsWeeksUse;
    public String SD;//sd的值
    public String SDMode;
    public String Days;//day的值
    public String Unit;
    public String Version;


    /**
     * Keeps the given wrapper reference; the table-level strings such as SD and Unit start null
     * and are assigned directly.
     */
    public MeasureTable(MeasureTableItemList measureTableItems) {
        MeasureTableItems = measureTableItems;
    }
    public MeasureTableItemList MeasureTableItems;


    public static class MeasureTableItemList implements Serializable {

        public List<MeasureTableItem> MeasureTableItem;
        /**
         * Stores the caller's list itself, so rows added to that list later appear in this
         * wrapper.
         */
        public MeasureTableItemList(List<MeasureTableItem> measureTableItem) {
            MeasureTableItem = measureTableItem;
        }

        public static class MeasureTableItem implements Serializable {

            /**
             * Value, Unit and MyUnit start as empty strings rather than null, while the other text
             * fields start null.
             */
            public String Value = "";
            public String Weeks;
            public String Days;
            public String SD;
            public String Unit = "";
            public String IsWeeksUse;
            public String UseSD;
            public String SDMode;
            public String UseDays;
            public String Superscripts;//上标
            public int PathID;
            public int ShowID;
            public String MyUnit = "";//单位
            public String AuthorName;
            public String AuthorNameEn;//当前测量法使用的作者英文代号
            public String AuthorNameZH;//当前测量法使用的作者中文代号
            public String SelectedPath;
            public MeasureKind MeasureKind;
            public int ChildNumber;//默认值为0；
            /**
             * A new empty list is created for each item, so img is non-null unless reassigned.
             */
            public ArrayList<String> img=new ArrayList<>();//图片path，可以多张。
            public String DiseaseDescription;//疾病描述
            public String RemarkInformation;//备注
            /**
             * Prints every field except AuthorName, so two items that differ only in AuthorName
             * print the same text.
             */
            @Override
            public String toString() {
                return "MeasureTableItemBean{" +
                        "Value='" + Value + '\'' +
                        ", Weeks='" + Weeks + '\'' +
                        ", Days='" + Days + '\'' +
                        ", SD='" + SD + '\'' +
                        ", Unit='" + Unit + '\'' +
                        ", IsWeeksUse='" + IsWeeksUse + '\'' +
                        ", UseSD='" + UseSD + '\'' +
                        ", SDMode='" + SDMode + '\'' +
                        ", UseDays='" + UseDays + '\'' +
                        ", Superscripts='" + Superscripts + '\'' +
                        ", PathID=" + PathID +
                        ", ShowID=" + ShowID +
                        ", MyUnit='" + MyUnit + '\'' +
                        ", AuthorNameEn='" + AuthorNameEn + '\'' +
                        ", AuthorNameZH='" + AuthorNameZH + '\'' +
                        ", SelectedPath='" + SelectedPath + '\'' +
                        ", MeasureKind=" + MeasureKind +
                        ", ChildNumber=" + ChildNumber +
                        ", img=" + img +
                        ", DiseaseDescription='" + DiseaseDescription + '\'' +
                        ", RemarkInformation='" + RemarkInformation + '\'' +
                        '}';
            }
        }
    }
}
