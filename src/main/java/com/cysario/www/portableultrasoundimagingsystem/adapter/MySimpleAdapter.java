/*
 * Feeds a list widget with measurement result rows, one per map of string fields, plus an optional
 * trailing row built from extraValue. Rows are inflated from one layout and reused through a
 * ViewHolder kept in the view tag. Each row's text fields are filled from fixed map keys. The
 * value text is then compared with MyApplication.selectedItem's name to choose the colors of the
 * ID cell and what, if anything, the second line shows.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MySimpleAdapter extends android.widget.BaseAdapter {
    private cysaRioImageShowMainActivity activity;
    /**
     * May be null, in which case getCount counts it as zero rows.
     */
    private ArrayList<HashMap<String, String>> dataList;
    /**
     * When non-empty it adds exactly one synthetic row after all the map rows.
     */
    private String extraValue;

    public MySimpleAdapter(cysaRioImageShowMainActivity activity, ArrayList<HashMap<String, String>> dataList, String extraValue) {
        this.activity = activity;
        this.dataList = dataList;
        this.extraValue = extraValue;
    }

    @Override
    public int getCount() {
        int count = 0;
        if(!TextUtils.isEmpty(extraValue)){
            count++;
        }
        // For example, three maps and an extraValue of "12.5" give a count of 4, and the extra row
        // sits at position 3.
        return dataList!=null? count + dataList.size() :count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // BaseAdapter returns type 0 for every position, so every row is handled as the same
        // recyclable layout.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its holder in its tag, so inflation and binding happen
        // only for new views.
        if (convertView == null) {
            // 获取view/布局文件...
            convertView = View.inflate(activity, R.layout.measure_result_item_layout, null);
            // 获取控件...
            holder = new ViewHolder(convertView);
            // 设置标签
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> hashMap;

        // The last position is the extraValue row when one exists; with three maps it is position
        // 3, so ShowID becomes "4". Only Value and ShowID are set, and the other keys read as null
        // below.
        if(!TextUtils.isEmpty(extraValue) && position == getCount() - 1){
            hashMap = new HashMap<>();
            hashMap.put("ShowID", "" + (position + 1));
            hashMap.put("Value", extraValue);
            holder.measureShowID.setBackgroundColor(Color.WHITE);
        }else{
            hashMap = dataList.get(position);
            holder.measureShowID.setBackgroundColor(Color.TRANSPARENT);
        }

        // A null entry in dataList returns the row without rebinding, so a recycled view keeps the
        // texts of whatever row it showed before.
        if (hashMap == null) {
            LogUtils.logWarn("MySimpleAdapter", "hashMap=null" + position);
            return convertView;
        }

        // 绑定数据...
        String measurePathID = hashMap.get("PathID"); // 序号
        holder.measurePathID.setText(measurePathID);
        String measureShowID = hashMap.get("ShowID"); // 序号
        holder.measureShowID.setText(measureShowID);
        String measureType = hashMap.get("Type"); // 已选项
        holder.measureType.setText(measureType);
        String measureValue = hashMap.get("Value"); // 测量值
        holder.measureValue.setText(measureValue);
        String measureUnit = hashMap.get("Unit"); // 单位
        holder.measureUnit.setText(measureUnit);
        String measureUnitSuperscript = hashMap.get("Superscripts"); // 单位
        holder.unitSuperscript.setText(measureUnitSuperscript);
        String measureOBCUA = hashMap.get("OBCUA");
        holder.measureOBCUA.setText(measureOBCUA);
        // Hidden by default so a recycled row does not keep a second line from an earlier binding.
        // The branches below make it visible only when they have data for it.
        holder.llMeasure.setVisibility(View.GONE);
        String measureOBAFI = hashMap.get("OBAFI");

        // A row counts as selected when its value text contains the selected item's name. For
        // example, a name of "D1" matches a value of "D1 12.3" and takes the else branch.
        if(TextUtils.isEmpty(measureValue) || MyApplication.selectedItem == null
                || TextUtils.isEmpty(MyApplication.selectedItem.name)
                || !measureValue.contains(MyApplication.selectedItem.name)){
            holder.measureShowID.setBackgroundColor(Color.TRANSPARENT);
            holder.measureShowID.setTextColor(activity.getResources().getColor(R.color.color_measure_show_text));
            String measureType2 = hashMap.get("Type2"); // 已选项
            // With no Type2, the second-line texts are cleared as well as hidden, so stale values
            // cannot reappear if the line is shown later.
            if(TextUtils.isEmpty(measureType2)){
                holder.llMeasure.setVisibility(View.GONE);
                holder.measureType2.setText("");
                holder.measureValue2.setText("");
                holder.measureUnit2.setText("");
                holder.unitSuperscript2.setText("");
            }else{
                holder.llMeasure.setVisibility(View.VISIBLE);
                holder.measureType2.setText(measureType2);
                String measureValue2 = hashMap.get("Value2"); // 测量值2
                holder.measureValue2.setText(measureValue2);
                String measureUnit2 = hashMap.get("Unit2"); // 单位2
                holder.measureUnit2.setText(measureUnit2);
                String measureUnit2Superscript = hashMap.get("Superscripts2"); // 单位2
                holder.unitSuperscript2.setText(measureUnit2Superscript);
            }
        }else{
            // The selected row inverts the normal colors: the text color becomes the background
            // and the text turns black.
            holder.measureShowID.setBackgroundColor(activity.getResources().getColor(R.color.color_measure_show_text));
            holder.measureShowID.setTextColor(Color.BLACK);
            // In a selected row, the second line appears only when OBAFI has a value. It then
            // shows that value with Unit2 and no type or superscript. Otherwise it stays hidden
            // from the earlier default.
            if(!TextUtils.isEmpty(measureOBAFI)){
                holder.llMeasure.setVisibility(View.VISIBLE);
                holder.measureType2.setText("");
                holder.measureValue2.setText(measureOBAFI);
                holder.measureUnit2.setText(hashMap.get("Unit2"));
                holder.unitSuperscript2.setText("");
            }
        }

        return convertView;
    }

    static class ViewHolder {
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

        /**
         * Fills each annotated field by its id, so every id must exist in
         * measure_result_item_layout.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
