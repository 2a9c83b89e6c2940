/*
 * Lists stored patients that match search criteria taken from the launching intent, with one
 * expandable group per patient. Each group has at most one child, which shows the patient's exam,
 * thumbnails and linked videos. loadPatients rebuilds patientInfos from the database and refreshes
 * PatientsInfoAdapter, which reads that list directly. The buttons open the search screen, drop
 * all criteria and reload, or send checked patients to the print screen. The static instance lets
 * code running elsewhere reach the live screen, as onVideoSaved does to reload from a worker
 * thread.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cysario.www.customercontrol.PatientInfoListView;
import com.cysario.www.imageengine.CheckInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.ModifyPatientAdapter;
import com.cysario.www.util.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import patientmessage.db.PatientInfoEntity;

/**
 * 患者记录: 患者 (组) 及其检查、图片和视频 (子项), 可选中后打印
 */
public class PatientsInfoActivity extends BaseActivity {
    /**
     * Intent extra keys read in onCreate. A missing string extra leaves its criterion null and a
     * missing time leaves it 0, the same values the show-all button sets.
     */
    public static final String EXTRA_SEARCH_ID = "searchID";
    public static final String EXTRA_SEARCH_NAME = "searchName";
    public static final String EXTRA_START_TIME = "startTime";
    public static final String EXTRA_END_TIME = "endTime";

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this, so destroying
     * an older screen does not clear a newer one.
     */
    public static PatientsInfoActivity instance;
    public PatientsInfoAdapter adapter;

    private PatientInfoListView listView;
    private TextView emptyView;
    /**
     * Backing list for the adapter; loadPatients refills this same list in place.
     */
    private final ArrayList<PatientInfo> patientInfos = new ArrayList<>();
    private String searchId;
    private String searchName;
    private long startTime;
    private long endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patients_info);
        showActionBarBack();
        setActionBarTitle(getString(R.string.records_title));
        instance = this;

        Intent intent = getIntent();
        searchId = intent.getStringExtra(EXTRA_SEARCH_ID);
        searchName = intent.getStringExtra(EXTRA_SEARCH_NAME);
        startTime = intent.getLongExtra(EXTRA_START_TIME, 0);
        endTime = intent.getLongExtra(EXTRA_END_TIME, 0);

        emptyView = (TextView) findViewById(R.id.tv_patients_empty);
        listView = (PatientInfoListView) findViewById(R.id.lv_patients_info);
        adapter = new PatientsInfoAdapter();
        listView.setAdapter(adapter);

        findViewById(R.id.bt_patients_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PatientsInfoActivity.this, SearchActivity.class));
            }
        });
        findViewById(R.id.bt_patients_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchId = null;
                searchName = null;
                startTime = 0;
                endTime = 0;
                loadPatients();
            }
        });
        findViewById(R.id.bt_patients_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printSelected();
            }
        });
        // Runs after the adapter and empty view are assigned, because loadPatients uses both.
        loadPatients();
    }

    /**
     * 按当前的查找条件从数据库读取患者
     */
    public void loadPatients() {
        // The session is fetched lazily and stored for later calls.
        if (MyApplication.daoSession == null) {
            MyApplication.daoSession = MyApplication.getDaoSession();
        }
        List<PatientInfoEntity> entities = MyApplication.daoSession.searchPatients(searchId, searchName, startTime, endTime);
        // Old rows are cleared before refilling, so each search replaces the previous list instead
        // of adding to it.
        patientInfos.clear();
        for (PatientInfoEntity entity : entities) {
            PatientInfo info = new PatientInfo();
            info.setPatientInfoTable(entity);
            patientInfos.add(info);
        }
        // The empty-state text shows only when the search returned no patients.
        emptyView.setVisibility(patientInfos.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * 视频保存完成 (由 VideoRecorder 在工作线程中调用)
     */
    public void onVideoSaved() {
        // Posting to the UI thread is needed because loadPatients touches views and the adapter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadPatients();
            }
        });
    }

    private void printSelected() {
        ArrayList<PatientInfo> selected = new ArrayList<>();
        for (PatientInfo info : patientInfos) {
            // Patients with no row state are skipped; the checked flag read here is the one the
            // group checkbox writes.
            if (info.item != null && info.item.isChecked) {
                selected.add(info);
            }
        }
        // With nothing checked, a toast is shown and no screen opens.
        if (selected.isEmpty()) {
            Toast.makeText(this, R.string.records_none_selected, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // The print screen is named by a class string. The selected list travels as the
        // PatientInfoPrint extra, and from tells the print screen which screen sent the request.
        intent.setClassName(this, "com.cysario.www.portableultrasoundimagingsystem.activity.PrintLyaoutActivity");
        intent.putExtra("PatientInfoPrint", selected);
        intent.putExtra("from", "PatientsInfoActivity");
        startActivity(intent);
    }

    /**
     * Opens a file in another app by MIME type. Any exception from startActivity, such as no app
     * for the type, is printed and the tap does nothing.
     */
    private void openFile(String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 组 = 患者, 子项 = 该患者的检查 (检查模式、探头、图片和视频)
     */
    public class PatientsInfoAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return patientInfos.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each patient has one child, which holds its check info, or none when that info is
            // null.
            return patientInfos.get(groupPosition).mCheckInofs == null ? 0 : 1;
        }

        @Override
        public PatientInfo getGroup(int groupPosition) {
            return patientInfos.get(groupPosition);
        }

        @Override
        public CheckInfo getChild(int groupPosition, int childPosition) {
            // childPosition is ignored because there is at most one child.
            return patientInfos.get(groupPosition).mCheckInofs;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions, which change on every reload, so hasStableIds returns false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so each view below is set on every call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.patients_info_group_item, parent, false);
            }
            final PatientInfo info = getGroup(groupPosition);
            ((TextView) convertView.findViewById(R.id.tv_patient_id)).setText(info.PatientID);
            ((TextView) convertView.findViewById(R.id.tv_patient_name)).setText(info.PatientName);
            ((TextView) convertView.findViewById(R.id.tv_patient_gender)).setText(info.Gender);
            ((TextView) convertView.findViewById(R.id.tv_patient_exam_time)).setText(DateUtils.formatDateMillis(info.ExamTime));
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_patient_select);
            // The change listener is cleared before setChecked so that restoring the state cannot
            // fire a stale handler. The click listener saves the user's choice into info.item,
            // because the recycled checkbox does not keep it per patient.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(info.item.isChecked);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    info.item.isChecked = ((CheckBox) v).isChecked();
                }
            });
            // Keeps the row state in step with the list's current expansion.
            info.item.isExpanded = isExpanded;
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.patients_info_child_item, parent, false);
            }
            final CheckInfo checkInfo = getChild(groupPosition, childPosition);
            RecyclerView examsView = (RecyclerView) convertView.findViewById(R.id.rv_patient_exams);
            // The exam details reuse ModifyPatientAdapter with a one-element list.
            examsView.setLayoutManager(new LinearLayoutManager(PatientsInfoActivity.this));
            examsView.setAdapter(new ModifyPatientAdapter(PatientsInfoActivity.this, Collections.singletonList(checkInfo)));

            LinearLayout imagesView = (LinearLayout) convertView.findViewById(R.id.ll_patient_images);
            // Clears thumbnails left over from the patient this recycled view showed before.
            imagesView.removeAllViews();
            // This is 120 dp in pixels; at density 2 each thumbnail is 240 by 240 px.
            int size = (int) (120 * getResources().getDisplayMetrics().density);
            for (final String path : checkInfo.getImg()) {
                ImageView imageView = new ImageView(PatientsInfoActivity.this);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(PatientsInfoActivity.this).load(new File(path)).into(imageView);
                // The video map is keyed by image path, so a thumbnail with a matching entry opens
                // its video and any other thumbnail opens the image.
                final String video = checkInfo.video == null ? null : checkInfo.video.get(path);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (video != null) {
                            openFile(video, "video/mp4");
                        } else {
                            openFile(path, "image/jpeg");
                        }
                    }
                });
                imagesView.addView(imageView);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child rows receive clicks.
            return true;
        }
    }
}
