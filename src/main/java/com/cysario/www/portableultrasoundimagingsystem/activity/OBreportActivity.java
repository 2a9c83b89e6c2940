/*
 * Shows a measurement report for a list of patients and passes the same list on to the print
 * layout screen. onCreate reads a serialized patient list and a CheckInfo from the launching
 * Intent and keeps only the non-null entries. If nothing usable arrives, it falls back to one
 * blank patient that carries the CheckInfo, so the adapter always gets at least one row. The print
 * button passes the resulting list unchanged to PrintLyaoutActivity under the same extra key it
 * was read from.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.cysario.www.imageengine.CheckInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.adapter.MeasureReportAdapter;

import java.util.ArrayList;

/**
 * 产科/MQE 测量报告：病人信息与各胎儿的测量结果，可进入打印排版
 */
public class OBreportActivity extends BaseActivity {
    /**
     * Rows for the report adapter and also the print payload. The list is filled once in onCreate
     * and is never empty after that.
     */
    private ArrayList<PatientInfo> patientInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ob_report);
        // 沿用主界面打开报告前记录的屏幕方向
        if (MyApplication.savedOrientation >= 0) {
            setRequestedOrientation(MyApplication.savedOrientation);
        }
        showActionBarBack();
        patientInfos = new ArrayList<>();
        // The raw ArrayList cast accepts any serialized list. Each element is cast to PatientInfo
        // in the loop below, so a non-null element of another type throws ClassCastException
        // there.
        ArrayList list = (ArrayList) getIntent().getSerializableExtra("PatientInfoPrint");
        CheckInfo checkInfo = (CheckInfo) getIntent().getSerializableExtra("checkInof");
        if (list != null) {
            for (Object item : list) {
                if (item != null) {
                    patientInfos.add((PatientInfo) item);
                }
            }
        }
        // This covers both an absent extra and a list that held only nulls. The blank patient gets
        // the CheckInfo even when that extra is null too.
        if (patientInfos.isEmpty()) {
            PatientInfo patientInfo = new PatientInfo();
            patientInfo.setCheckInofs(checkInfo);
            patientInfos.add(patientInfo);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_ob_report);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MeasureReportAdapter(this, patientInfos));
        findViewById(R.id.bt_ob_report_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OBreportActivity.this, PrintLyaoutActivity.class);
                // The list is sent under "PatientInfoPrint", the key this screen itself reads, so
                // the print screen receives the rows exactly as shown here, including the blank
                // fallback patient.
                intent.putExtra("PatientInfoPrint", patientInfos);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
