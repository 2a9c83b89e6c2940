/*
 * Shows the measurement items of an OB measure group as clickable rows, with labels in the current
 * language. Tapping a row makes it the app-wide selected item via selectItem. That call sets the
 * activity's measure tool and rebinds the list so the selection highlight moves. Rows are styled
 * three ways: the selected item, items that already have a value, and empty items.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.enums.MeasureKind;
import com.cysario.www.measure.OBMeasureGroup;
import com.cysario.www.util.LocaleUtils;
import com.cysario.www.util.MeasureModeState;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.measure.MeasurePath;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

public class MainSMeasureKindAdapter extends RecyclerViewBaseAdapter {
    /**
     * Has to be assigned by the caller before the list shows anything. getItemCount reports 0
     * while this field or its list is null.
     */
    public OBMeasureGroup measureGroup;
    public cysaRioImageShowMainActivity activity;
    private final String language;
    private Animation showAnimation;
    /**
     * Set from outside and passed unchanged to MeasureModeState and the activity on every click.
     * This adapter never works out the kind from the item itself.
     */
    private MeasureKind selectedKind;

    public void setSelectedKind(MeasureKind selectedKind) {
        this.selectedKind = selectedKind;
    }

    public MainSMeasureKindAdapter(cysaRioImageShowMainActivity activity) {
        this.activity = activity;
        // The language is read once, so rows bound later keep the language that was in force when
        // the adapter was created.
        this.language = LocaleUtils.getLanguageCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout params in the row's root are not applied
        // against the RecyclerView.
        View view = View.inflate(activity, R.layout.item_main_measure_king, null);
        RecyclerView.ViewHolder holder = new MainMeasureKindHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MainMeasureKindHolder itemHolder = (MainMeasureKindHolder) holder;
        final OBMeasureGroup.OBSelectedItem item = measureGroup.selectedItems.get(position);
        itemHolder.llMainMeasureKind.setVisibility(View.VISIBLE);
        if (language.equals("zh")) {
            itemHolder.tvMainMeasureKind.setText(item.nameZH);
        } else {
            itemHolder.tvMainMeasureKind.setText(item.measureNameEN);
        }
        // The checkbox in the layout is always hidden in this list.
        itemHolder.cbMainMeasureKind.setVisibility(View.GONE);
        itemHolder.llMainMeasureKind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click is ignored while the previous show animation is still running, so quick
                // repeated taps cannot restart the selection in the middle of the animation.
                if (showAnimation == null || showAnimation.hasEnded()) {
                    selectItem(item);
                    // Stores the current kind as the default, hands it to the activity, and then
                    // starts the show animation. That animation is kept so the guard above can
                    // check it.
                    MeasureModeState.setDefaultKind(selectedKind);
                    activity.setMeasureMode(selectedKind);
                    showAnimation = activity.startShowObMeasureAnimation(0);
                }
            }
        });
        // The highlight is found by comparing names with the global selected item, so two items
        // with the same name would both be highlighted.
        if (item.name.equals(MyApplication.selectedItem.name)) {
            itemHolder.tvMainMeasureKind.setBackgroundResource(R.drawable.shape_frame_ob_button_finish);
            itemHolder.tvMainMeasureKind.setTextColor(activity.getResources().getColor(R.color.color_ob_list_finish));
        } else {
            //有测量值
            if (!TextUtils.isEmpty(item.value)) {
                itemHolder.tvMainMeasureKind.setTextColor(activity.getResources().getColor(R.color.color_ob_list_finish));
                itemHolder.tvMainMeasureKind.setBackgroundResource(R.drawable.shape_frame_ob_button);

            } else {
                itemHolder.tvMainMeasureKind.setTextColor(activity.getResources().getColor(R.color.color_ob_list));
                itemHolder.tvMainMeasureKind.setBackgroundResource(R.drawable.shape_frame_ob_button);
            }


        }

    }

    /**
     * Maps the item's measure method string to a measure tool. Any string other than the five
     * listed leaves the activity's current tool unchanged.
     */
    public void selectItem(OBMeasureGroup.OBSelectedItem item) {
        if (item.measureMethod.equals("Area_Perimeter")) {
            activity.setMeasureViewStatus(MeasurePath.MeasureType.PERIMETER_MEASURE);
        } else if (item.measureMethod.equals("Dis")) {
            activity.setMeasureViewStatus(MeasurePath.MeasureType.DISTANCE_MEASURE);
        } else if (item.measureMethod.equals("Area")) {
            activity.setMeasureViewStatus(MeasurePath.MeasureType.AREA_MEASURE);
        } else if (item.measureMethod.equals("Dis_Y")) {
            activity.setMeasureViewStatus(MeasurePath.MeasureType.DISTANCE_MEASURE_Y);
        } else if (item.measureMethod.equals("Area_Free")) {
            activity.setMeasureViewStatus(MeasurePath.MeasureType.FREE_MEASURE);
        }
        //赋值选中列别
        if (MyApplication.selectedItem == null) {
            MyApplication.selectedItem = new OBMeasureGroup.OBSelectedItem();
        }
        //保存选中的item
        MyApplication.selectedItem = item;
        // Rebinds every row so the old and new selections are restyled from the updated global
        // item.
        notifyDataSetChanged();
        // Unlike the rows, which use the cached language, the title here uses the language at the
        // moment of the click.
        if ("zh".equals(LocaleUtils.getLanguageCode())) {
            activity.showTheBodyName(item.nameZH);
        } else {
            activity.showTheBodyName(item.measureNameEN);
        }
        MeasureModeState.setDefaultKind(selectedKind);

    }


    @Override
    public int getItemCount() {
        // Returns 0 until a group with a non-null item list is attached.
        return measureGroup != null && measureGroup.selectedItems != null ? measureGroup.selectedItems.size() : 0;
    }


    class MainMeasureKindHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_main_measure_kind)
        CheckBox cbMainMeasureKind;
        @BindView(R.id.tv_main_measure_kind)
        TextView tvMainMeasureKind;
        @BindView(R.id.ll_main_measure_kind)
        LinearLayout llMainMeasureKind;

        public MainMeasureKindHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
