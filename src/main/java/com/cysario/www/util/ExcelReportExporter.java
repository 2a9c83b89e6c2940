package com.cysario.www.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.Toast;

import c.d.a.aq;
import c.d_2;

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

    public static String storageRoot = Environment.getExternalStorageDirectory().getPath();

    public static void exportReport(Context context, ArrayList<PatientInfo> sPatientInfos, File outFile)
            throws aq, IOException {
        String[] title;
        c.d.m book;
        if (!Environment.getExternalStorageState().equals("mounted")
                && getAvailableBytes() > 1000000) {
            Toast.makeText(context, ResourceHelper.getString(R.string.OBReportSDCard), Toast.LENGTH_LONG).show();
        } else {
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
            book = c.l.a(new FileOutputStream(outFile));
            c.d.d label;
            c.d.l sheet = book.a(ResourceHelper.getString(R.string.OBReportCheckName), 0);
            for (int j = 0; j < title.length; j++) {
                label = new c.d.d(j, 0, title[j], createCellFormat());
                sheet.a(label);
            }

            String[] bbInfo = MyApplication.getAppContext().getResources().getStringArray(R.array.GenderList);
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
                        exam = exam.equals(body.getExamNameEn()) || body.getExamNameZh().equals(exam) ? "en".equals(LocaleUtils.getLanguageCode()) ? body.getExamNameEn() : body.getExamNameZh() : exam;
                    }
                }


                label = new c.d.d(0, HeadID, (i + 1) + exam);
                sheet.a(label);			//检查类型
                label = new c.d.d(1, HeadID, DateUtils.formatDateMillis(patient.ExamTime));
                sheet.a(label);
                label = new c.d.d(2, HeadID, patient.getPatientID());		//病例编号
                sheet.a(label);
                label = new c.d.d(3, HeadID, patient.getPatientName());		//姓名
                sheet.a(label);
                label = new c.d.d(4, HeadID, patient.getGender());				//性别
                sheet.a(label);
                label = new c.d.d(5, HeadID, patient.getAge());					//年龄
                sheet.a(label);
                label = new c.d.d(6, HeadID, patient.getBirthday());		//出生日期
                sheet.a(label);
                label = new c.d.d(7, HeadID, patient.getRemark());				//备注
                sheet.a(label);
                label = new c.d.d(8, HeadID, patient.getOtherInof());			//其它信息
                sheet.a(label);
                int column = 9;
                CheckInfo checkInfo = patient.getmCheckInofs();
                SpecialMeasureInfo specialMeasureInfos = MyApplication.getMeasureInfo();
                HashMap<String, MeasureTableItem> map = checkInfo.getmEQMeasureInof();
                for (OBMeasureGroup measure : specialMeasureInfos.getMqeMeasures()) {
                    for (OBMeasureGroup.OBSelectedItem itemSelected : measure.selectedItems) {
                        if ("en".equals(LocaleUtils.getLanguageCode())) {
                            label = new c.d.d(++column, 0, itemSelected.measureNameEN, createCellFormat());
                        } else {
                            label = new c.d.d(++column, 0, itemSelected.nameZH, createCellFormat());
                        }
                        sheet.a(label);
                        MeasureTableItem item = map.get(itemSelected.name);
                        if (item != null) {
                            SpannableString str = null;
                            if (!TextUtils.isEmpty(item.Superscripts) && !TextUtils.isEmpty(item.MyUnit)) {
                                str = new SpannableString(item.MyUnit + item.Superscripts);
                            }
                            if (str != null) {
                                label = new c.d.d(column, HeadID, item.Value + str);
                            } else {
                                label = new c.d.d(column, HeadID, item.Value + item.MyUnit);
                            }
                            sheet.a(label);
                        }
                    }
                }

                OBMeasureGroup list = specialMeasureInfos.findOBMeasure(checkInfo.getExamMode());
                if ((checkInfo != null) && (list != null)) {

                    List<OBMeasureGroup.OBSelectedItem> selected = list.selectedItems;

                    label = new c.d.d(++column, HeadID, "" + checkInfo.getoBMeasureInof().size());//总测量次数
                    sheet.a(label);
                    ArrayList<MeasureBean> bean = checkInfo.getoBMeasureInof();

                    for (int j = 0; j < bean.size(); j++) {
                        MeasureBean mBean = bean.get(j);
                        // 每次测量的信息都从同一列开始, 只是行不同
                        int fieldColumn = column + 1;
                        c.d.d numLabel = new c.d.d(fieldColumn, HeadID + j,
                                ResourceHelper.getString(R.string.OBMeasureNum_1, (j + 1)));// 第1次测量

                        String _gender = mBean.getSex();
                        if ("F".equals(_gender)) {
                            _gender = bbInfo[0];
                        } else if ("M".equals(_gender)) {
                            _gender = bbInfo[1];
                        } else {
                            _gender = bbInfo[2];
                        }

                        c.d.d genderLabel = new c.d.d(fieldColumn + 1, HeadID + j, _gender);
                        c.d.d diseaseLabel = new c.d.d(fieldColumn + 2, HeadID + j, mBean.getDisease());
                        c.d.d remarksLabel = new c.d.d(fieldColumn + 3, HeadID + j, mBean.getRemarks());
                        sheet.a(numLabel);
                        sheet.a(genderLabel);
                        sheet.a(remarksLabel);
                        sheet.a(diseaseLabel);

                        LinkedHashMap<String, MeasureTableItem> msure = mBean.getObMeasureInof();
                        int itemColumn = fieldColumn + 5;
                        LogUtils.logInfo("ExcelUtil", "itemColumn :" + selected.size());
                        int index = 0;
                        for (OBMeasureGroup.OBSelectedItem itemSelected : selected) {
                            LogUtils.logInfo("ExcelUtil", "itemColumn :" + itemColumn + index * 3);

                            if ("en".equals(LocaleUtils.getLanguageCode())) {
                                label = new c.d.d(itemColumn + index * 3, HeadID + j, itemSelected.measureNameEN);
                            } else {
                                label = new c.d.d(itemColumn + index * 3, HeadID + j, itemSelected.nameZH);
                            }

                            sheet.a(label);
                            label = new c.d.d(itemColumn + index * 3, 0, ResourceHelper.getString(R.string.OBMeasureName),
                                    createCellFormat());
                            sheet.a(label);
                            label = new c.d.d(1 + itemColumn + index * 3, 0,
                                    ResourceHelper.getString(R.string.OBMeasureResult), createCellFormat());
                            sheet.a(label);
                            label = new c.d.d(2 + itemColumn + index * 3, 0,
                                    ResourceHelper.getString(R.string.OBMeasureCUA), createCellFormat());
                            sheet.a(label);
                            MeasureTableItem item = msure.get(itemSelected.name);
                            if (item != null) {
                                SpannableString str = null;
                                if (!TextUtils.isEmpty(item.Superscripts)
                                        && !TextUtils.isEmpty(item.MyUnit)) {
                                    str = new SpannableString(item.MyUnit + item.Superscripts);
                                }
                                if (str != null) {
                                    label = new c.d.d(1 + itemColumn + index * 3,
                                            HeadID + j, item.Value + str);
                                } else {
                                    label = new c.d.d(1 + itemColumn + index * 3, HeadID + j,
                                            item.Value + item.MyUnit);
                                }
                                sheet.a(label);

                                if ((!TextUtils.isEmpty(item.Days)) && (!item.Days.contains("-"))) {
                                    sheet.a(new c.d.d(2 + itemColumn + index * 3,
                                            HeadID + j, ResourceHelper.getString(R.string.OBMeasureDays, item.Days)));
                                }
                            }
                            index++;
                        }
                    }
                    HeadID += bean.size();
                } else {
                    label = new c.d.d(2, HeadID, "0");
                    sheet.a(label);
                }
            }
            int column = sheet.b();
            for (int i = 0; i < column; i++) {
                new d_2().a(true);
            }

            book.b();
            book.a();
        }
    }

    public static c.d.i createCellFormat() {
        c.d.j font = new c.d.j(c.d.j.d, 15, c.d.j.i, true, c.b.n.a, c.b.e.g, c.b.m.c);
        try {
            font.a(c.b.e.i);
        } catch (c.d.n e) {
            e.printStackTrace();
        }
        c.d.i format = new c.d.i(font);
        try {
            format.b(c.b.a_2.c);
            format.b(c.b.o.b);
            format.b(c.b.b_2.b, c.b.c_2.b, c.b.e.b);
            format.a(c.b.e.j);
        } catch (c.d.n e) {
            e.printStackTrace();
        }
        return format;
    }

    private static long getAvailableBytes() {
        final StatFs stat = new StatFs(storageRoot);
        long blockSize = stat.getBlockSize();
        return stat.getAvailableBlocks() * blockSize;
    }
}
