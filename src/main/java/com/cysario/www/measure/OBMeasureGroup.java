/*
 * Describes one measurement group, identified by a code and two localized names (ZH and EN),
 * holding a list of OBSelectedItem entries. Each entry names a measurement, its chosen author and
 * path, its candidate authors as MeasureAuthors with one AuthorInfo per author path, and an
 * untyped SubItemList. SpecialMeasureInfo looks groups up by code or EN name, so those values
 * identify a group.
 */
package com.cysario.www.measure;

import java.util.List;

public class OBMeasureGroup {

    public List<OBSelectedItem> selectedItems;

    public String getMeasureKindCode() {
        return measureKindCode;
    }

    public void setMeasureKindCode(String measureKindCode) {
        this.measureKindCode = measureKindCode;
    }

    public String getMeasureKindZH() {
        return measureKindZH;
    }

    public void setMeasureKindZH(String measureKindZH) {
        this.measureKindZH = measureKindZH;
    }

    public String getMeasureKindEN() {
        return measureKindEN;
    }

    public void setMeasureKindEN(String measureKindEN) {
        this.measureKindEN = measureKindEN;
    }

    private String measureKindCode;
    private String measureKindZH;
    private String measureKindEN;

    /**
     * Stores the given list reference; the code and names stay null until their setters run.
     * findOBMeasure calls equals on the code, so it must be set before a lookup.
     */
    public OBMeasureGroup(List<OBSelectedItem> selectedItems) {
        this.selectedItems = selectedItems;
    }

    @Override
    public String toString() {
        return "OBbean{" +
                "MeasureKind='" + measureKindCode + '\'' +
                ", MeasureKinZH='" + measureKindZH + '\'' +
                ", MeasureKinEN='" + measureKindEN + '\'' +
                ", OB_SelectedMeasureItem=" + selectedItems +
                '}';
    }

    public static class OBSelectedItem {
        public String name;//测量项代号，也是测量表的键
        public String selectedAuthor;
        public SubItemList subItems;
        public String selectedPath;
        public String nameZH;
        /**
         * New entries start chosen; toString prints this flag under the label IsChick.
         */
        public boolean chosen = true;

        public String measureNameEN;
        public MeasureAuthors measureAuthors;
        public String index;
        public String measureMethod;
        public String authorName;
        public int choiceNumber;
        public String remark;
        public String note;
        public String value;//最近一次的测量值
        public int pathId;
        public String useMode;

        /**
         * Leaves out name, measureNameEN, value, pathId, choiceNumber, remark, note and useMode,
         * so entries differing only there print alike. SubItemList defines no toString, so
         * subItems prints in Object's default class-and-hash form.
         */
        @Override
        public String toString() {
            return "OBSelectedMeasureItemBean{" +
                    "SelectedAuthor='" + selectedAuthor + '\'' +
                    ", MeasureSubItems='" + subItems + '\'' +
                    ", SelectedPath='" + selectedPath + '\'' +
                    ", Name_ZH='" + nameZH + '\'' +
                    ", MeasureAuthors=" + measureAuthors +
                    ", Index='" + index + '\'' +
                    ", MeasureMethod='" + measureMethod + '\'' +
                    ", AuthorName='" + authorName + '\'' +
                    ", IsChick=" + chosen +
                    '}';
        }

        public static class MeasureAuthors {

            @Override
            public String toString() {
                return "MeasureAuthorsBean{" +
                        "AuthorInfo=" + authorInfos +
                        '}';
            }

            /**
             * Stores the given list of AuthorInfo entries, each pairing a path with an
             * authorNameEn value.
             */
            public MeasureAuthors(List<AuthorInfo> authorInfos) {
                this.authorInfos = authorInfos;
            }

            public List<AuthorInfo> authorInfos;

            public static class AuthorInfo {
                public String path;
                public String authorNameEn;

                @Override
                public String toString() {
                    return "AuthorInfoBean{" +
                            "Path='" + path + '\'' +
                            ", AuthorNameEn='" + authorNameEn + '\'' +
                            '}';
                }
            }
        }

        public static class SubItemList {
            /**
             * Elements are typed as Object, so readers must cast them to the type that was stored.
             */
            public List<Object> items;

            public SubItemList(List<Object> items) {
                this.items = items;
            }
        }
    }
}
