/*
 * Feeds a RecyclerView with name and value rows for the ultrasound image parameters, switching
 * between a B list and a PW list by MeasureModeState.getLevel(), where level 34 selects PW. Keys
 * come in a fixed order from string resources. Values come either from maps the activity already
 * holds or from the engine's stored parameters for probe and exam index 1. Tapping a row makes it
 * selectedKey, sets mode and asks the activity to show a control for that key with the value
 * turned into a progress, then redraws so the highlight moves. While the activity is frozen only
 * the angle row stays active.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ImageParamInfo;
import com.cysario.www.imageengine.PWParamInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.MeasureModeState;
import com.cysario.www.util.ParameterTranslate;
import com.cysario.www.util.ResourceHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MainParameterAdapter extends RecyclerViewBaseAdapter {
    /**
     * Used as inflation context, as the source of cached parameter maps and colors, and for its
     * isFreeze flag, which both drawing and clicks check.
     */
    public cysaRioImageShowMainActivity activity2;
    /**
     * Values for the B keys; this may be the very map the activity returned, so puts here also
     * change the activity's map.
     */
    private LinkedHashMap<String, Integer> bParams;
    /**
     * Row order for B mode; rows look values up by key, so the map's own order does not matter.
     */
    private ArrayList<String> bKeys;
    /**
     * Stays null until loadPwParams runs, so PW binding and putPwParam need that call first.
     */
    private LinkedHashMap<String, Integer> pwParams;
    private ArrayList<String> pwKeys;

    /**
     * Either "B" or "PW", written by row clicks or setMode.
     */
    private String mode = "B";

    /**
     * Key of the highlighted row; it starts on gain, so that row is highlighted before any tap.
     */
    private String selectedKey;

    public MainParameterAdapter(cysaRioImageShowMainActivity mainActivity) {
        activity2 = mainActivity;
        selectedKey = activity2.getString(R.string.gainEN);

        // Only B data is loaded here; PW data waits for an explicit loadPwParams call.
        loadBParams();
    }

    public String getMode() {
        return TextUtils.isEmpty(mode) ? "B" : mode;
    }

    public void setMode(String type){
        mode = type;
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    /**
     * Empties only the B data; PW keys and values are left as they are.
     */
    public void clear() {
        bParams.clear();
        bKeys.clear();
        notifyDataSetChanged();
    }

    public void putBParam(String key, int value) {
        bParams.put(key, value);
        notifyDataSetChanged();
    }

    public void putPwParam(String key, int value) {
        pwParams.put(key, value);
        notifyDataSetChanged();
    }

    public void loadBParams() {
        LinkedHashMap<String, Integer> bParameInof = activity2.get_B_ParameterInof();

        bKeys = new ArrayList<>();
        bKeys.add(ResourceHelper.getString(R.string.gainEN));
        bKeys.add(ResourceHelper.getString(R.string.dynamicRangeEN));
        bKeys.add(ResourceHelper.getString(R.string.imageEnhancementEN));
        bKeys.add(ResourceHelper.getString(R.string.correlationEN));
        bKeys.add(ResourceHelper.getString(R.string.grayLevelEN));
        bKeys.add(ResourceHelper.getString(R.string.pseudocolorLevelEN));

        // With no cached map from the activity, values are read fresh from the engine.
        if (bParameInof == null) {
            ImageParamInfo bParamInfo = MyApplication.engineManager.loadImageParams(MyApplication.getProbeName(1), MyApplication.getExamName(1));

            bParams = new LinkedHashMap<>();
            // If the engine returns nothing the map stays empty, and each B row then shows "null"
            // as its value.
            if (bParamInfo != null) {
                bParams.put(ResourceHelper.getString(R.string.gainEN), bParamInfo.getGain());
                bParams.put(ResourceHelper.getString(R.string.correlationEN), bParamInfo.getPersistence());
                bParams.put(ResourceHelper.getString(R.string.dynamicRangeEN), bParamInfo.getDR());
                bParams.put(ResourceHelper.getString(R.string.imageEnhancementEN), bParamInfo.getSRI());
                bParams.put(ResourceHelper.getString(R.string.grayLevelEN), bParamInfo.getGrayMap());
                // Stored one above the engine's colorize index, so an engine value of 0 is shown
                // as 1.
                bParams.put(ResourceHelper.getString(R.string.pseudocolorLevelEN), bParamInfo.getColorizeMap() + 1);
            }
        } else {
            // Keeps the activity's map itself rather than a copy.
            bParams = bParameInof;
        }

        LogUtils.logWarn("ContentValues", "get_B_ParameInof" + bParams);
    }

    public void loadPwParams() {
        LinkedHashMap<String, Integer> pwParameInof = activity2.get_PW_ParameterInof();

        pwKeys = new ArrayList<>();
        pwKeys.add(ResourceHelper.getString(R.string.gain_Pw_EN));
        pwKeys.add(ResourceHelper.getString(R.string.dynamicRange_Pw_EN));
        pwKeys.add(ResourceHelper.getString(R.string.PRF_Pw_EN));
        pwKeys.add(ResourceHelper.getString(R.string.WallFilter_Pw_EN));
        pwKeys.add(ResourceHelper.getString(R.string.Angle_Pw_EN));
        pwKeys.add(ResourceHelper.getString(R.string.TimeScale_Pw_EN));
        // The launch deflection row is listed only when checkParameter returns 1 for the current
        // probe and exam; its value is still stored below, so otherwise the row is just hidden.
        if (1 == MeasureModeState.checkParameter(MyApplication.getProbeName(1), MyApplication.getExamName(1))) {
            pwKeys.add(ResourceHelper.getString(R.string.LaunchDeflection_Pw_EN));
        }
        pwKeys.add(ResourceHelper.getString(R.string.SamplingVolume_Pw_EN));

        if (pwParameInof == null) {
            PWParamInfo pwParamInfo = MyApplication.engineManager.loadPWParams(MyApplication.getProbeName(1), MyApplication.getExamName(1));

            pwParams = new LinkedHashMap<>();
            if (pwParamInfo != null) {
                pwParams.put(ResourceHelper.getString(R.string.gain_Pw_EN), pwParamInfo.getPwGain());
                pwParams.put(ResourceHelper.getString(R.string.dynamicRange_Pw_EN), pwParamInfo.getPwDr());
                pwParams.put(ResourceHelper.getString(R.string.PRF_Pw_EN), pwParamInfo.getPwPrf());
                pwParams.put(ResourceHelper.getString(R.string.WallFilter_Pw_EN), pwParamInfo.getPwWallFilter());
                pwParams.put(ResourceHelper.getString(R.string.Angle_Pw_EN), pwParamInfo.getPwAngle());
                pwParams.put(ResourceHelper.getString(R.string.TimeScale_Pw_EN), pwParamInfo.getPwTimeScale());
                pwParams.put(ResourceHelper.getString(R.string.LaunchDeflection_Pw_EN), pwParamInfo.getPwLaunchDeflection());
                pwParams.put(ResourceHelper.getString(R.string.SamplingVolume_Pw_EN), pwParamInfo.getPwSamplingVolume());
            }
        } else {
            pwParams = pwParameInof;
        }

        LogUtils.logWarn("ContentValues", "get_PW_ParameInof" + pwParams);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity2, R.layout.item_main_parameter, null);
        return new MainParameterHolder(view);
    }

    /**
     * Searches only bKeys, so a PW key gives position -1.
     */
    public void refreshSelected() {
        int position = bKeys.indexOf(selectedKey);

        notifyItemChanged(position);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MainParameterHolder parameterHolder = (MainParameterHolder) holder;
        String key;

        // Level 34 draws the PW list; every other level draws the B list.
        if (MeasureModeState.getLevel() == 34) {
            key = pwKeys.get(position);
            if(key.equals(ResourceHelper.getString(R.string.PRF_Pw_EN))){
                // PRF and time scale are stored as codes and turned into text; other values are
                // shown raw, and a missing value shows as "null".
                String prfStr = formatPrf(pwParams.get(key));
                parameterHolder.tvItemMainParameterNum.setText(prfStr);
            }else if(key.equals(ResourceHelper.getString(R.string.TimeScale_Pw_EN))){
                parameterHolder.tvItemMainParameterNum.setText(formatTimeScale(pwParams.get(key)));
            }else{
                parameterHolder.tvItemMainParameterNum.setText("" + String.valueOf(pwParams.get(key)));
            }
        } else {
            key = bKeys.get(position);
            parameterHolder.tvItemMainParameterNum.setText("" + String.valueOf(bParams.get(key)));
        }
        parameterHolder.tvItemMainParameterName.setText(key + ":");

        // When frozen, every row but angle is drawn in the freeze color with no highlight,
        // matching the click guard below.
        if (activity2.isFreeze && !ResourceHelper.getString(R.string.Angle_Pw_EN).equals(key)) {
            parameterHolder.tvItemMainParameterNum.setTextColor(activity2.getResources().getColor(R.color.color_measure_show_text_freeze));
            parameterHolder.tvItemMainParameterName.setBackgroundColor(activity2.getResources().getColor(R.color.colorTransparent));
            parameterHolder.tvItemMainParameterName.setTextColor(activity2.getResources().getColor(R.color.color_measure_show_text_freeze));
        } else {
            parameterHolder.tvItemMainParameterNum.setTextColor(activity2.getResources().getColor(R.color.color_parameter_show_text));
            // The selected row is drawn inverted, dark text on a background of the normal text
            // color.
            if (key.equals(selectedKey)) {
                parameterHolder.tvItemMainParameterName.setBackgroundColor(activity2.getResources().getColor(R.color.color_parameter_show_text));
                parameterHolder.tvItemMainParameterName.setTextColor(activity2.getResources().getColor(R.color.color_background_black));
            } else {
                parameterHolder.tvItemMainParameterName.setBackgroundColor(activity2.getResources().getColor(R.color.colorTransparent));
                parameterHolder.tvItemMainParameterName.setTextColor(activity2.getResources().getColor(R.color.color_parameter_show_text));
            }
        }

        // Copied to a final local so the click listener sees the key of the row it was bound for.
        final String clickedKey = key;
        parameterHolder.llItemMainParameterName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logWarn("ContentValues", "activity.isFreeze :" + activity2.isFreeze + "   finalKey:" + clickedKey);
                // Taps while frozen are ignored, except on the angle row.
                if (activity2.isFreeze && !ResourceHelper.getString(R.string.Angle_Pw_EN).equals(clickedKey)) {
                    return;
                }

                selectedKey = clickedKey;
                // Levels 1 and 33 convert with the B table and 34 with the PW table; at any other
                // level the tap only changes selectedKey and redraws.
                if (MeasureModeState.getLevel() == 1 || MeasureModeState.getLevel() == 33) {
                    mode = "B";
                    activity2.showParameterControlItem(selectedKey, ParameterTranslate.getProgress(selectedKey, bParams.get(clickedKey)));
                } else if (MeasureModeState.getLevel() == 34) {
                    mode = "PW";
                    activity2.showParameterControlItem(selectedKey, ParameterTranslate.getPwProgress(selectedKey, pwParams.get(clickedKey)));
                }
                // A full redraw is needed because the previously highlighted row must lose its
                // highlight too.
                notifyDataSetChanged();
            }
        });
    }


    /**
     * Static, so every adapter and the static formatPrf share it; it is 0 until setScale runs, so
     * PRF shows "0.0K" before then.
     */
    private static float scaleFactor;

    private static DecimalFormat decimalFormat = new DecimalFormat("#0.0"); //保留一位小数,不足时以0补足.

    /**
     * Codes 5 to 8 divide by fixed divisors 6, 8, 12 and 16; any other code divides by itself.
     * With scaleFactor 48, code 6 gives 48/8 = 6.0, so "6.0K", and code 3 gives 16.0, so "16.0K".
     * A null code returns "null".
     */
    public static String formatPrf(Integer prfValue) {
        if (prfValue == null) {
            return String.valueOf(prfValue);
        }
        float prfViewNum;
        if (prfValue == 5) {
            prfViewNum = scaleFactor / 6;
        } else if (prfValue == 6) {
            prfViewNum = scaleFactor / 8;
        } else if (prfValue == 7) {
            prfViewNum = scaleFactor / 12;
        } else if (prfValue == 8) {
            prfViewNum = scaleFactor / 16;
        } else {
            prfViewNum = scaleFactor / prfValue;
        }

        String prfStr = decimalFormat.format(prfViewNum) + "K";
        return prfStr;
    }

    /**
     * Code 4 gives "H", code 6 gives "M" and any other code, such as 5, gives "L"; a null code
     * returns "null".
     */
    public static String formatTimeScale(Integer timeScaleValue){
        if (timeScaleValue == null) {
            return String.valueOf(timeScaleValue);
        }
        if(timeScaleValue == 4){
            return "H";
        }else if(timeScaleValue == 6){
            return "M";
        }else{
            return "L";
        }
    }

    /**
     * Levels 1, 49 and 50 count B keys and level 34 counts PW keys; any other level, including 33,
     * shows no rows, and a key list not yet built also counts as 0.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (MeasureModeState.getLevel() == 1 || MeasureModeState.getLevel() == 49 || MeasureModeState.getLevel() == 50) {
            count = bKeys == null ? 0 : bKeys.size();
        } else if (MeasureModeState.getLevel() == 34) {
            count = pwKeys == null ? 0 : pwKeys.size();
        }
        return count;
    }


    /**
     * Writes the static factor, so the new scale applies to PRF text in every instance.
     */
    public void setScale(float scale) {
        scaleFactor = scale;
    }

    /**
     * Holds the name label, the value label and the container that takes row clicks, all bound by
     * ButterKnife from the item layout.
     */
    class MainParameterHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item_main_parameter_name)
        TextView tvItemMainParameterName;
        @BindView(R.id.tv_item_main_parameter_num)
        TextView tvItemMainParameterNum;
        @BindView(R.id.ll_item_main_parameter_name)
        LinearLayout llItemMainParameterName;

        public MainParameterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
