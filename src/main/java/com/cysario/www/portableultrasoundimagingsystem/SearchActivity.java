/*
 * Collects an ID, a name and a time range for a patient search, then opens PatientsInfoActivity
 * with them as extras and closes itself. onCreate binds the layout and wires the radio group and
 * buttons. pickDate fills the startTime and endTime fields through a date dialog. search reads
 * whichever range the checked radio button selects. Only the custom range depends on earlier
 * calls: both dates must have been accepted in the dialog before search will go on.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.customercontrol.MyDatePickerDialog;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 按 ID / 姓名 / 检查时间查找患者, 结果在 PatientsInfoActivity 中显示
 */
public class SearchActivity extends BaseActivity {
    @BindView(R.id.alertdialogidtext)
    TextView alertdialogidtext;
    @BindView(R.id.alertdialogidedoit)
    EditText alertdialogidedoit;
    @BindView(R.id.tvname)
    TextView tvname;
    @BindView(R.id.etname)
    EditText etname;
    @BindView(R.id.rb_time_search_today)
    RadioButton rbTimeSearchToday;
    @BindView(R.id.rb_time_search_thisweek)
    RadioButton rbTimeSearchThisweek;
    @BindView(R.id.rb_time_search_thismonth)
    RadioButton rbTimeSearchThismonth;
    @BindView(R.id.rb_time_search_choose)
    RadioButton rbTimeSearchChoose;
    @BindView(R.id.Timetextviewstartdisplay)
    TextView Timetextviewstartdisplay;
    @BindView(R.id.Timebuttonstart)
    Button Timebuttonstart;
    @BindView(R.id.Timetextviewenddisplay)
    TextView Timetextviewenddisplay;
    @BindView(R.id.Timebuttonend)
    Button Timebuttonend;
    @BindView(R.id.Searchcancel)
    Button Searchcancel;
    @BindView(R.id.Searchconfirm)
    Button Searchconfirm;
    @BindView(R.id.dialog)
    LinearLayout dialog;
    @BindView(R.id.rg_time_search)
    RadioGroup rgTimeSearch;

    /**
     * These are the custom range bounds in epoch milliseconds, written only by pickDate. A value
     * of 0 means no date has been accepted yet, and search treats that as missing.
     */
    private long startTime;
    private long endTime;
    /**
     * Held in a field so the anonymous listener can dismiss it; each pickDate call replaces it
     * with a new dialog.
     */
    private MyDatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        setTitle(R.string.search_title);

        // The date buttons start disabled and are enabled only while the custom-range radio button
        // is checked; the listener below keeps them in step on every change.
        setChooseEnabled(false);
        rgTimeSearch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setChooseEnabled(checkedId == R.id.rb_time_search_choose);
            }
        });
        Timebuttonstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(true);
            }
        });
        Timebuttonend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(false);
            }
        });
        Searchcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Searchconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    /**
     * Toggles only the two pick buttons. The date labels keep any text already shown, and
     * startTime and endTime keep their values when another range is chosen.
     */
    private void setChooseEnabled(boolean enabled) {
        Timebuttonstart.setEnabled(enabled);
        Timebuttonend.setEnabled(enabled);
    }

    /**
     * 选择起始 (00:00:00) 或结束 (23:59:59) 日期
     */
    private void pickDate(final boolean start) {
        datePickerDialog = new MyDatePickerDialog();
        datePickerDialog.setSelectedDate(new Date());
        datePickerDialog.setMaxDate(new Date());
        datePickerDialog.show(getSupportFragmentManager(), "date");
        datePickerDialog.setOnDatePickerClickListener(new MyDatePickerDialog.OnDatePickerClickListener() {
            @Override
            public void onCancelClick() {
                datePickerDialog.dismiss();
            }

            @Override
            public void onAcceptClick(Date selectedDate) {
                // Only the year, zero-based month and day are taken from the picked date, and its
                // time of day is dropped. Calendar.MONTH counts from 0, so a day in March reaches
                // DateUtils as month 2.
                Calendar c = Calendar.getInstance();
                c.setTime(selectedDate);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                if (start) {
                    startTime = DateUtils.toMillisFull(year, month, day, 0, 0, 0);
                    Timetextviewstartdisplay.setText(DateUtils.formatLocalizedDate(year, month, day));
                } else {
                    endTime = DateUtils.toMillisFull(year, month, day, 23, 59, 59);
                    Timetextviewenddisplay.setText(DateUtils.formatLocalizedDate(year, month, day));
                }
                datePickerDialog.dismiss();
            }
        });
    }

    /**
     * Builds the range from the checked radio button, then hands it to PatientsInfoActivity with
     * the trimmed ID and name. With no radio button checked, getCheckedRadioButtonId returns -1,
     * no case matches, and both bounds are sent as 0.
     */
    private void search() {
        long start = 0;
        long end = 0;
        Calendar c = Calendar.getInstance();
        // Computed once and shared as the end bound of both the today case and the this-month
        // case.
        long endOfToday = DateUtils.toMillisFull(-2, -2, -2, 23, 59, 59);
        switch (rgTimeSearch.getCheckedRadioButtonId()) {
            case R.id.rb_time_search_today:
                start = DateUtils.dayStartMillis(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                end = endOfToday;
                break;
            case R.id.rb_time_search_thisweek:
                // weekRangeMillis returns both bounds: index 0 is used as the start and index 1 as
                // the end.
                long[] week = DateUtils.weekRangeMillis();
                start = week[0];
                end = week[1];
                break;
            case R.id.rb_time_search_thismonth:
                start = DateUtils.toMillisDayTime(1, 0, 0, 0);
                end = endOfToday;
                break;
            case R.id.rb_time_search_choose:
                // A bound still at 0 means that date was never accepted in the dialog. A toast is
                // shown and the activity stays open so the user can pick it.
                if (startTime == 0 || endTime == 0) {
                    Toast.makeText(this, R.string.search_no_date_chosen, Toast.LENGTH_SHORT).show();
                    return;
                }
                start = startTime;
                end = endTime;
                break;
        }
        Intent intent = new Intent(this, PatientsInfoActivity.class);
        // An empty field is sent as an empty string rather than being left out.
        intent.putExtra(PatientsInfoActivity.EXTRA_SEARCH_ID, alertdialogidedoit.getText().toString().trim());
        intent.putExtra(PatientsInfoActivity.EXTRA_SEARCH_NAME, etname.getText().toString().trim());
        intent.putExtra(PatientsInfoActivity.EXTRA_START_TIME, start);
        intent.putExtra(PatientsInfoActivity.EXTRA_END_TIME, end);
        // If PatientsInfoActivity is already in this task, the activities above it are cleared.
        // finish() below also closes this screen, so Back does not return to the search form.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
