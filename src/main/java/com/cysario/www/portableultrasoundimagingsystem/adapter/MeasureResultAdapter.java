/*
 * Shows measurement results in a RecyclerView, one row per MeasureLabels entry, plus an extra last
 * row built from footerText when that text is non-empty. The constructor reads the screen size
 * once, and onCreateViewHolder uses it to pick the portrait or landscape row layout.
 * onBindViewHolder fills a main line and then decides whether a second and a third line appear.
 * The third line depends on the static MyApplication.selectedItem, which is state shared outside
 * this adapter. getItemCount and onBindViewHolder must agree on where the footer row sits.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.MeasureLabels;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.util.LogUtils;

import java.util.ArrayList;

public class MeasureResultAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    //测量结果
	private final ArrayList<MeasureLabels> measureResults;
	/**
	 * When non-empty, adds one extra row after all results, so the row count grows by one.
	 */
	private String footerText;

	// 日志打印Tag
	private final String logTag = "MySimpleAdapter";
    /**
     * Measured only in the constructor, so the layout choice follows the screen size at that time.
     */
    private final Point screenSize;

    public MeasureResultAdapter(Activity activity, ArrayList<MeasureLabels> contact) {
		super();
		this.measureResults = contact;
        this.activity = activity;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        screenSize = new Point();
        wm.getDefaultDisplay().getSize(screenSize);
	}


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Width smaller than height picks the portrait layout; for example 1080x1920 is portrait,
        // and a square or wider screen gets the land layout.
        View view = screenSize.x < screenSize.y ?
                View.inflate(activity, R.layout.measure_result_item_layout, null) :
                View.inflate(activity, R.layout.measure_result_item_layout_land, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	    MyViewHolder myHolder = (MyViewHolder)holder;

        MeasureLabels hashMap = null;
        // The footer always takes the last position: with 3 results and a footer, getItemCount is
        // 4, position 3 becomes the footer and shows count 4.
        if (!TextUtils.isEmpty(footerText) && position == getItemCount() - 1) {
            hashMap = new MeasureLabels();
            hashMap.setMeasureCount(position + 1);
            hashMap.setMeasureNameZH(footerText);
            myHolder.measureShowID.setBackgroundColor(Color.WHITE);
        }
        else {
            // 取数据
            hashMap = measureResults.get(position);
            myHolder.measureShowID.setBackgroundColor(Color.TRANSPARENT);
        }

        // 赋值
        if (hashMap == null) {
            // A null list entry only logs and returns, so a reused holder keeps whatever text it
            // showed before.
            LogUtils.logWarn(logTag, "hashMap=null" + position);
            return;
        }

        // 路径ID
        int valuePathID = hashMap.getMeasureIndex();
        myHolder.measurePathID.setText(valuePathID + "");
        // 显示ID
        int valueShowID = hashMap.getMeasureCount();
        myHolder.measureShowID.setText(valueShowID + "");
        // 类型
        String measureType = hashMap.getMeasureNameZH();
        myHolder.measureType.setText(measureType);
        // 值
        String measureValue = TextUtils.isEmpty(hashMap.getDisplayText()) ? hashMap.getMeasureSD() : hashMap.getDisplayText();
        myHolder.measureValue.setText(measureValue);
        // 单位
        String measureUnit = hashMap.getMeasureUnit();
        myHolder.measureUnit.setText(measureUnit);
        // 单位上标
        String superUnit = hashMap.getMeasureSuperscript();
        myHolder.unitSuperscript.setText(superUnit);
        //SD/Note
        String keyOBCUA = hashMap.getResultText();
        // With empty result text the empty value is set as is, which clears the view. The note is
        // appended after three spaces only when both are present, for example "A" and "n" give "A
        // n".
        if(TextUtils.isEmpty(keyOBCUA)) {
            myHolder.measureOBCUA.setText(keyOBCUA);
        } else {
            if (!TextUtils.isEmpty(hashMap.getMeasureNote())) {
                myHolder.measureOBCUA.setText(keyOBCUA + "   " + hashMap.getMeasureNote());
            } else {
                myHolder.measureOBCUA.setText(keyOBCUA);
            }
        }
        // 第二行：有子项时显示
        myHolder.measureShowID.setBackgroundColor(Color.TRANSPARENT);
        String measureType2 = hashMap.getMeasureDays();
        // Empty days text hides the second line and blanks its texts, because reused holders would
        // otherwise show an earlier row's values.
        if(TextUtils.isEmpty(measureType2))
        {
            myHolder.llMeasure.setVisibility(View.GONE);
            myHolder.measureType2.setText("");
            myHolder.measureValue2.setText("");
            myHolder.measureUnit2.setText("");
            myHolder.unitSuperscript2.setText("");
        }
        else
        {
            myHolder.llMeasure.setVisibility(View.VISIBLE);
            myHolder.measureType2.setText(measureType2);
            String measureValue2 = hashMap.getMeasureWeeks();
            myHolder.measureValue2.setText(measureValue2);
            // The second line reuses the main unit; its superscript comes from the remark instead.
            String measureUnit2 = hashMap.getMeasureUnit();
            myHolder.measureUnit2.setText(measureUnit2);
            String superUnit2 = hashMap.getMeasureRemark();
            myHolder.unitSuperscript2.setText(superUnit2);
        }
        // 第三行：仅当测量值包含当前测量项名称（去掉"Bladder_"前缀）时显示
        String week_key = hashMap.getMeasureDays();
        // Reads the shared selected item; a "Bladder_" prefix is stripped, so "Bladder_Volume"
        // becomes "Volume" before the match below.
        String measureBodyWeek = MyApplication.selectedItem != null ? MyApplication.selectedItem.name : null;
        if (!TextUtils.isEmpty(measureBodyWeek) && measureBodyWeek.startsWith("Bladder_")) {
            measureBodyWeek = measureBodyWeek.substring("Bladder_".length(), measureBodyWeek.length());
        }
        // The name checks here also ensure measureBodyWeek is non-null before contains is called
        // on it.
        if(!TextUtils.isEmpty(measureValue)
                && MyApplication.selectedItem != null && !TextUtils.isEmpty(MyApplication.selectedItem.name)
                && measureValue.contains(measureBodyWeek)) {
            myHolder.llMeasure3.setVisibility(View.VISIBLE);
            myHolder.measureShowID.setTextColor(Color.BLACK);
            // Even when the value matches, the third line stays hidden if there is no days text;
            // when shown, its type is blank and the days text takes the value slot.
            if(!TextUtils.isEmpty(week_key)) {
                myHolder.measureValue3.setText(week_key);
                myHolder.measureType3.setText("");
                myHolder.measureUnit3.setText(hashMap.getMeasureWeeks());
                myHolder.unitSuperscript3.setText(hashMap.getMeasureRemark());
            }
            else {
                myHolder.llMeasure3.setVisibility(View.GONE);
            }
        } else {
            myHolder.llMeasure3.setVisibility(View.GONE);
        }
	}

    @Override
    public int getItemCount() {
	    // The count is the result list size plus one for a non-empty footer; a null list counts as
	    // zero, so a footer can be the only row.
	    int count = 0;
        if (!TextUtils.isEmpty(footerText)) {
            count = 1;
        }
        if (measureResults != null) {
            count += measureResults.size();
        }

        return count;
    }


    /**
     * The binding class in the other file fills these fields from the row view by their ids.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.measurePathID)
        TextView measurePathID;
        @BindView(R.id.measureShowID)
        TextView measureShowID;
        @BindView(R.id.measureType)
        TextView measureType;
        @BindView(R.id.measureValue)
        TextView measureValue;
        @BindView(R.id.measureUnit)
        TextView measureUnit;
        @BindView(R.id.unitSuperscript)
        TextView unitSuperscript;
        @BindView(R.id.measureOBCUA)
        TextView measureOBCUA;
        @BindView(R.id.measureType2)
        TextView measureType2;
        @BindView(R.id.measureValue2)
        TextView measureValue2;
        @BindView(R.id.measureUnit2)
        TextView measureUnit2;
        @BindView(R.id.unitSuperscript2)
        TextView unitSuperscript2;
        @BindView(R.id.ll_measure)
        LinearLayout llMeasure;
        @BindView(R.id.measureType3)
        TextView measureType3;
        @BindView(R.id.measureValue3)
        TextView measureValue3;
        @BindView(R.id.measureUnit3)
        TextView measureUnit3;
        @BindView(R.id.unitSuperscript3)
        TextView unitSuperscript3;
        @BindView(R.id.ll_measure3)
        LinearLayout llMeasure3;
        @BindView(R.id.ll_measure_show)
        LinearLayout llMeasureShow;

        MyViewHolder(View view) {
            super(view);
            // Must run in the constructor so that every field is set before onBindViewHolder first
            // uses the holder.
            ButterKnife.bind(this, view);
        }
    }
}
