/*
 * Exports a list of patient examinations to one Excel sheet with the jxl library, one block of
 * rows per patient. exportReport first checks that external storage is mounted with at least
 * 1,000,000 bytes free. It then writes a styled header row and, for each patient, the fixed info
 * columns, the MEQ measurement values and one row per OB measurement. Last, it autosizes every
 * used column and writes and closes the workbook. Header cells take their style from
 * createCellFormat, and the free-space check uses getAvailableBytes on storageRoot.
 */
package com.cysario.www.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.Toast;

import jxl.CellView;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.ScriptStyle;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.CheckInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.measure.MeasureBean;
import com.cysario.www.measure.MeasureTable.MeasureTableItemList.MeasureTableItem;
import com.cysario.www.measure.OBMeasureGroup;
import com.cysario.www.measure.SpecialMeasureInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ExcelReportExporter {

    /**
     * External storage root path, read once when the class loads; getAvailableBytes measures free
     * space on this volume.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory().getPath();

    /**
     * The jxl and IO exceptions go to the caller. When the storage check fails, the method only
     * shows a toast and creates no file. Otherwise outFile is opened with a non-appending
     * FileOutputStream before any cell is added, so an existing file at that path is truncated.
     */
    public static void exportReport(Context context, ArrayList<PatientInfo> sPatientInfos, File outFile)
            throws RowsExceededException, WriteException, IOException {
        String[] title;
        WritableWorkbook book;
        // "mounted" is the value of Environment.MEDIA_MOUNTED; 1,000,000 bytes is the smallest
        // free space accepted.
        if (!Environment.getExternalStorageState().equals("mounted")
                || getAvailableBytes() < 1000000) {
            Toast.makeText(context, ResourceHelper.getString(R.string.OBReportSDCard), Toast.LENGTH_LONG).show();
        } else {
            // Header titles for row 0, each at the column equal to its array index. The nine
            // patient columns are 0 to 8, MEQReportTakeNotes is at 9 and three blanks sit at 10 to
            // 12. OBReportFetalNum is at 13, a blank at 14, then gender, disease, remark and notes
            // at 15 to 18. Measurement headings written later into row 0 from column 10 on replace
            // these cells.
            title = new String[] { ResourceHelper.getString(R.string.OBReportCheckName),
                    ResourceHelper.getString(R.string.ReportTime),
                    ResourceHelper.getString(R.string.ReportID),
                    ResourceHelper.getString(R.string.ReportName),
                    ResourceHelper.getString(R.string.ReportGender),
                    ResourceHelper.getString(R.string.ReportAge),
                    ResourceHelper.getString(R.string.ReportBirthDate),
                    ResourceHelper.getString(R.string.ReportRemarks),
                    ResourceHelper.getString(R.string.ReportOther),
                    ResourceHelper.getString(R.string.MEQReportTakeNotes), "", "", "",
                    ResourceHelper.getString(R.string.OBReportFetalNum), "",
                    ResourceHelper.getString(R.string.ReportGender),
                    ResourceHelper.getString(R.string.OBMeasureDisease),
                    ResourceHelper.getString(R.string.OBMeasureRemark),
                    ResourceHelper.getString(R.string.OBReportTakeNotes)
            };
            book = Workbook.createWorkbook(new FileOutputStream(outFile));
            Label label;
            WritableSheet sheet = book.createSheet(ResourceHelper.getString(R.string.OBReportCheckName), 0);
            for (int j = 0; j < title.length; j++) {
                label = new Label(j, 0, title[j], createCellFormat());
                sheet.addCell(label);
            }

            // Gender names are read at index 0, 1 and 2 for F, M and any other code, so GenderList
            // must hold at least three entries.
            String[] bbInfo = MyApplication.getAppContext().getResources().getStringArray(R.array.GenderList);
            // Current row. Row 0 is the header, so the increment at the top of the loop puts the
            // first patient on row 1.
            int HeadID = 0;

            for (int i = 0; i < sPatientInfos.size(); i++) {
                PatientInfo patient = sPatientInfos.get(i);
                HeadID++;
                String probe = patient.getmCheckInofs().getPatientProbe();
                String exam = patient.getmCheckInofs().getExamMode();
                // 包含翻译
                ArrayList<BodyPartsInfo> bodyPartsInfoList = MyApplication.engineManager.getExamConfigs(probe);
                if (bodyPartsInfoList != null) {
                    for (BodyPartsInfo body : bodyPartsInfoList) {
                        // When the exam matches either name of a configured body part, the exam is
                        // replaced with that part's name in the display language. English is used
                        // only when the code is exactly "en". Later iterations compare against the
                        // already replaced value.
                        exam = exam.equals(body.getExamNameEn()) || body.getExamNameZh().equals(exam) ? "en".equals(LocaleUtils.getLanguageCode()) ? body.getExamNameEn() : body.getExamNameZh() : exam;
                    }
                }


                // The one-based patient number is prefixed to the exam name with no separator,
                // e.g. the third patient gives "3" followed by the name.
                label = new Label(0, HeadID, (i + 1) + exam);
                sheet.addCell(label);			//检查类型
                label = new Label(1, HeadID, DateUtils.formatDateMillis(patient.ExamTime));
                sheet.addCell(label);
                label = new Label(2, HeadID, patient.getPatientID());		//病例编号
                sheet.addCell(label);
                label = new Label(3, HeadID, patient.getPatientName());		//姓名
                sheet.addCell(label);
                label = new Label(4, HeadID, patient.getGender());				//性别
                sheet.addCell(label);
                label = new Label(5, HeadID, patient.getAge());					//年龄
                sheet.addCell(label);
                label = new Label(6, HeadID, patient.getBirthday());		//出生日期
                sheet.addCell(label);
                label = new Label(7, HeadID, patient.getRemark());				//备注
                sheet.addCell(label);
                label = new Label(8, HeadID, patient.getOtherInof());			//其它信息
                sheet.addCell(label);
                // Every later write pre-increments this, so the first measurement column is 10,
                // not 9.
                int column = 9;
                CheckInfo checkInfo = patient.getmCheckInofs();
                SpecialMeasureInfo specialMeasureInfos = MyApplication.getMeasureInfo();
                HashMap<String, MeasureTableItem> map = checkInfo.getmEQMeasureInof();
                // Every configured MEQ item takes one column whether or not this patient has a
                // value, so all patients share the same MEQ positions. With two items, headings go
                // to columns 10 and 11 and column ends at 11.
                for (OBMeasureGroup measure : specialMeasureInfos.getMqeMeasures()) {
                    for (OBMeasureGroup.OBSelectedItem itemSelected : measure.selectedItems) {
                        if ("en".equals(LocaleUtils.getLanguageCode())) {
                            label = new Label(++column, 0, itemSelected.measureNameEN, createCellFormat());
                        } else {
                            label = new Label(++column, 0, itemSelected.nameZH, createCellFormat());
                        }
                        sheet.addCell(label);
                        MeasureTableItem item = map.get(itemSelected.name);
                        if (item != null) {
                            SpannableString str = null;
                            // The superscript is appended only when both it and the unit are
                            // non-empty. Joining with + gives plain text, e.g. value "5", unit
                            // "cm" and superscript "2" give "5cm2".
                            if (!TextUtils.isEmpty(item.Superscripts) && !TextUtils.isEmpty(item.MyUnit)) {
                                str = new SpannableString(item.MyUnit + item.Superscripts);
                            }
                            if (str != null) {
                                label = new Label(column, HeadID, item.Value + str);
                            } else {
                                label = new Label(column, HeadID, item.Value + item.MyUnit);
                            }
                            sheet.addCell(label);
                        }
                    }
                }

                // The OB group is found by the check's raw exam mode, not by the localized exam
                // string built above.
                OBMeasureGroup list = specialMeasureInfos.findOBMeasure(checkInfo.getExamMode());
                // Without an OB group, the patient gets a single count cell of 0 and fills only
                // its own row.
                if ((checkInfo != null) && (list != null)) {

                    List<OBMeasureGroup.OBSelectedItem> selected = list.selectedItems;

                    label = new Label(++column, HeadID, "" + checkInfo.getoBMeasureInof().size());//总测量次数
                    sheet.addCell(label);
                    ArrayList<MeasureBean> bean = checkInfo.getoBMeasureInof();

                    // Measurement j is written on row HeadID + j, so the first measurement shares
                    // the patient's row.
                    for (int j = 0; j < bean.size(); j++) {
                        MeasureBean mBean = bean.get(j);
                        // 每次测量的信息都从同一列开始, 只是行不同
                        int fieldColumn = column + 1;
                        Label numLabel = new Label(fieldColumn, HeadID + j,
                                ResourceHelper.getString(R.string.OBMeasureNum_1, (j + 1)));// 第1次测量

                        // "F" maps to index 0 and "M" to index 1; anything else, including null,
                        // maps to index 2.
                        String _gender = mBean.getSex();
                        if ("F".equals(_gender)) {
                            _gender = bbInfo[0];
                        } else if ("M".equals(_gender)) {
                            _gender = bbInfo[1];
                        } else {
                            _gender = bbInfo[2];
                        }

                        Label genderLabel = new Label(fieldColumn + 1, HeadID + j, _gender);
                        Label diseaseLabel = new Label(fieldColumn + 2, HeadID + j, mBean.getDisease());
                        Label remarksLabel = new Label(fieldColumn + 3, HeadID + j, mBean.getRemarks());
                        sheet.addCell(numLabel);
                        sheet.addCell(genderLabel);
                        sheet.addCell(remarksLabel);
                        sheet.addCell(diseaseLabel);

                        LinkedHashMap<String, MeasureTableItem> msure = mBean.getObMeasureInof();
                        // Item blocks start five columns after fieldColumn, which leaves
                        // fieldColumn + 4 empty. Item n uses itemColumn + 3n for its name, +1 for
                        // its value and +2 for days. With the count in column 12, fieldColumn is
                        // 13 and item n = 1 uses columns 21 to 23.
                        int itemColumn = fieldColumn + 5;
                        LogUtils.logInfo("ExcelUtil", "itemColumn :" + selected.size());
                        int index = 0;
                        for (OBMeasureGroup.OBSelectedItem itemSelected : selected) {
                            LogUtils.logInfo("ExcelUtil", "itemColumn :" + itemColumn + index * 3);

                            if ("en".equals(LocaleUtils.getLanguageCode())) {
                                label = new Label(itemColumn + index * 3, HeadID + j, itemSelected.measureNameEN);
                            } else {
                                label = new Label(itemColumn + index * 3, HeadID + j, itemSelected.nameZH);
                            }

                            sheet.addCell(label);
                            // The same three heading texts are written into row 0 above every item
                            // block on each pass.
                            label = new Label(itemColumn + index * 3, 0, ResourceHelper.getString(R.string.OBMeasureName),
                                    createCellFormat());
                            sheet.addCell(label);
                            label = new Label(1 + itemColumn + index * 3, 0,
                                    ResourceHelper.getString(R.string.OBMeasureResult), createCellFormat());
                            sheet.addCell(label);
                            label = new Label(2 + itemColumn + index * 3, 0,
                                    ResourceHelper.getString(R.string.OBMeasureCUA), createCellFormat());
                            sheet.addCell(label);
                            // An item with no recorded value keeps its name cell but leaves its
                            // value and days cells empty.
                            MeasureTableItem item = msure.get(itemSelected.name);
                            if (item != null) {
                                SpannableString str = null;
                                if (!TextUtils.isEmpty(item.Superscripts)
                                        && !TextUtils.isEmpty(item.MyUnit)) {
                                    str = new SpannableString(item.MyUnit + item.Superscripts);
                                }
                                if (str != null) {
                                    label = new Label(1 + itemColumn + index * 3,
                                            HeadID + j, item.Value + str);
                                } else {
                                    label = new Label(1 + itemColumn + index * 3, HeadID + j,
                                            item.Value + item.MyUnit);
                                }
                                sheet.addCell(label);

                                // The days text is written only when it is non-empty and contains
                                // no "-".
                                if ((!TextUtils.isEmpty(item.Days)) && (!item.Days.contains("-"))) {
                                    sheet.addCell(new Label(2 + itemColumn + index * 3,
                                            HeadID + j, ResourceHelper.getString(R.string.OBMeasureDays, item.Days)));
                                }
                            }
                            index++;
                        }
                    }
                    // Skips past the measurement rows. With two measurements on rows 1 and 2,
                    // HeadID becomes 3, and the next patient's increment puts that patient on row
                    // 4.
                    HeadID += bean.size();
                } else {
                    label = new Label(++column, HeadID, "0");
                    sheet.addCell(label);
                }
            }
            // getColumns reaches the right-most written column, so autosizing covers the columns
            // used by every patient.
            int column = sheet.getColumns();
            for (int i = 0; i < column; i++) {
                CellView cellView = sheet.getColumnView(i);
                cellView.setAutosize(true);
                sheet.setColumnView(i, cellView);
            }

            // The workbook content reaches outFile only at write, so write must come before close.
            book.write();
            book.close();
        }
    }

    /**
     * Builds a new format on each call: 15-point bold italic Arial in subscript style, blue text
     * (the red passed to the constructor is overwritten), centred both ways, with a thin black
     * border on all sides and a yellow fill. A WriteException is only printed, and the format is
     * returned with the settings applied up to that point.
     */
    public static WritableCellFormat createCellFormat() {
        WritableFont font = new WritableFont(WritableFont.ARIAL, 15, WritableFont.BOLD, true, UnderlineStyle.NO_UNDERLINE, Colour.RED, ScriptStyle.SUBSCRIPT);
        try {
            font.setColour(Colour.BLUE);
        } catch (WriteException e) {
            e.printStackTrace();
        }
        WritableCellFormat format = new WritableCellFormat(font);
        try {
            format.setAlignment(Alignment.CENTRE);
            format.setVerticalAlignment(VerticalAlignment.CENTRE);
            format.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.BLACK);
            format.setBackground(Colour.YELLOW);
        } catch (WriteException e) {
            e.printStackTrace();
        }
        return format;
    }

    /**
     * Free bytes are available blocks times block size. blockSize is held as a long, so the
     * product is computed in long arithmetic and does not overflow int.
     */
    private static long getAvailableBytes() {
        final StatFs stat = new StatFs(storageRoot);
        long blockSize = stat.getBlockSize();
        return stat.getAvailableBlocks() * blockSize;
    }
}
