/*
 * Shows a header row followed by one row per choice string, and highlights the row whose text
 * equals the current selection. Tapping a choice row saves its text through SharedPrefs as the EFW
 * or CUA setting, chosen by measureType. It then stores that choice as selected and redraws every
 * row so only the new choice stays highlighted.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.util.SharedPrefs;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import java.util.ArrayList;

public class SetingMeasureDetailsEFWAdapter extends RecyclerViewBaseAdapter {
	private ArrayList<String> items;

	// 当前被选中的指标值
	private String selectedItem;
	/**
	 * Set by the caller. Only "EFW" or "CUA" saves a tap; any other value, null included, still
	 * moves the highlight but saves nothing.
	 */
	public String measureType;

	/**
	 * A null items list gives no rows at all, not even the header.
	 */
	public SetingMeasureDetailsEFWAdapter(BaseActivity activity, ArrayList<String> items, String selectedItem) {
		this.activity = activity;
		this.items = items;
		this.selectedItem = selectedItem;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = View.inflate(activity, R.layout.item_seting_measure_detaols_efw, null);
		return new EtingMeasureDetailsEFWHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		EtingMeasureDetailsEFWHolder e = (EtingMeasureDetailsEFWHolder) holder;

		// Row 0 is the header, so it never shows the highlight colour, and a tap on it only shows
		// a hint.
		if (position == 0) {
			//第一行为标题
			e.tvSetingMeasureDetaols1.setText(activity.getResources().getString(R.string.Author));
			e.tvSetingMeasureDetaols1.setBackgroundColor(activity.getResources().getColor(R.color.colorTransparent));
			e.tvSetingMeasureDetaols1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(activity, activity.getResources().getString(R.string.ChooseAuthor), Toast.LENGTH_SHORT).show();
				}
			});
		} else {

			//获取指标项值时，第一行做为表头，因此-1
			final String item = items.get(position - 1);
			e.tvSetingMeasureDetaols1.setText(item);
			// String equality, so a null selectedItem leaves every row unhighlighted.
			if (item.equals(selectedItem)) {
				e.tvSetingMeasureDetaols1.setBackgroundColor(activity.getResources().getColor(R.color.color_patient_focus_in));
			} else {
				e.tvSetingMeasureDetaols1.setBackgroundColor(activity.getResources().getColor(R.color.colorTransparent));
			}
			//设置作者位置的点击事件
			e.tvSetingMeasureDetaols1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//根据不同的指标，保存不同的选择值（EFW或CUA）

					if ("EFW".equals(measureType)) {
						//如果是EFW，保存的是EFW的选择项
						SharedPrefs.setEfwKind(((TextView)v).getText().toString());
					} else if ("CUA".equals((measureType))) {
						//如果是CUA，保存的是CUA的选择项
						SharedPrefs.setCuaKind(((TextView)v).getText().toString());
					}

					//更新选中的内容
					selectedItem = item;
					//更新界面以刷新UI
					notifyDataSetChanged();
				}
			});
		}

		//第二个文本项被设置为不可见
		e.tvSetingMeasureDetaols2.setVisibility(View.GONE);
	}

	@Override
	public int getItemCount() {
		// The extra row is the header. For example, 3 items give 4 rows (positions 1 to 3 read
		// items 0 to 2), and an empty list gives the header alone.
		return items == null ? 0 : items.size() + 1;
	}

	/**
	 * Binds both text views and the row layout from the inflated item view.
	 */
	class EtingMeasureDetailsEFWHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.tv_seting_measure_detaols1) TextView tvSetingMeasureDetaols1;
		@BindView(R.id.tv_seting_measure_detaols2) TextView tvSetingMeasureDetaols2;
		@BindView(R.id.ll_seting_measure_detaols) LinearLayout llSetingMeasureDetaols;

		public EtingMeasureDetailsEFWHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
