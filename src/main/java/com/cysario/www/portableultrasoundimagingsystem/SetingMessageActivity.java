/*
 * Edits measurement settings: two lists of special measurement groups, plus radio choices for tag
 * size, area method and volume method. onCreate first restores the radio states from SharedPrefs,
 * then loads the measurement config and builds one adapter per group list. Each click on a tag,
 * area or volume row clears its block's radio buttons, checks one and saves the value at once. Tag
 * and volume clicks also record the value in resultIntent. On back or home, that intent becomes
 * the result, the adapters' lists are written into measureInfo, saved as Gson JSON and pushed to
 * the main activity's measure fragment before finishing.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.cysario.www.measure.OBMeasureGroup;
import com.cysario.www.measure.SpecialMeasureInfo;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.util.MeasureConfigLoader;
import com.cysario.www.util.SharedPrefs;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.SetingMeasureSpecialAdapter;

import java.util.ArrayList;

public class SetingMessageActivity extends BaseActivity {

	@BindView(R.id.tv_seting_measure_details_B)
	TextView tvSetingMeasureDetailsB;
	@BindView(R.id.mrv_special_seting_ob)
	MyRecvclerView mrvSpecialSetingOb;
	@BindView(R.id.rv_eting_measure_details_CUA)
	MyRecvclerView rvEtingMeasureDetailsCUA;
	@BindView(R.id.iv_message_seting_ob)
	ImageView ivMessageSetingOb;
	@BindView(R.id.iv_message_seting_mqe)
	ImageView ivMessageSetingMqe;
	@BindView(R.id.iv_message_seting_common)
	ImageView ivMessageSetingCommon;
	@BindView(R.id.mrv_special_seting_mqe)
	MyRecvclerView mrvSpecialSetingMqe;
	@BindView(R.id.ll_message_seting_measure)
	LinearLayout llMessageSetingMeasure;
	@BindView(R.id.ll_message_seting_mqe)
	LinearLayout llMessageSetingMqe;
	@BindView(R.id.ll_message_seting_common)
	LinearLayout llMessageSetingCommon;
	@BindView(R.id.rb_tag_small)
	RadioButton rbTagSmall;
	@BindView(R.id.rb_tag_middle)
	RadioButton rbTagMiddle;
	@BindView(R.id.rb_tag_big)
	RadioButton rbTagBig;
	@BindView(R.id.ll_tag)
	LinearLayout llTag;
	@BindView(R.id.rb_measure_a_oval)
	RadioButton rbMeasureAOval;
	@BindView(R.id.rb_measure_a_free)
	RadioButton rbMeasureAFree;
	@BindView(R.id.rb_measure_v_oval)
	RadioButton rbMeasureVOval;
	@BindView(R.id.rb_measure_v_oval_line)
	RadioButton rbMeasureVOvalLine;
	@BindView(R.id.rb_measure_v_line1)
	RadioButton rbMeasureVLine1;
	@BindView(R.id.rb_measure_v_line2)
	RadioButton rbMeasureVLine2;
	@BindView(R.id.rb_measure_v_line3)
	RadioButton rbMeasureVLine3;
	@BindView(R.id.ll_tag_small)
	LinearLayout llTagSmall;
	@BindView(R.id.ll_tag_middle)
	LinearLayout llTagMiddle;
	@BindView(R.id.ll_tag_big)
	LinearLayout llTagBig;
	@BindView(R.id.ll_seting_common)
	LinearLayout llSetingCommon;
	@BindView(R.id.ll_area)
	LinearLayout llArea;
	@BindView(R.id.ll_measure_a_oval)
	LinearLayout llMeasureAOval;
	@BindView(R.id.ll_measure_a_free)
	LinearLayout llMeasureAFree;
	@BindView(R.id.ll_volume)
	LinearLayout llVolume;
	@BindView(R.id.ll_measure_v_oval)
	LinearLayout llMeasureVOval;
	@BindView(R.id.ll_measure_v_oval_line)
	LinearLayout llMeasureVOvalLine;
	@BindView(R.id.ll_measure_v_line1)
	LinearLayout llMeasureVLine1;
	@BindView(R.id.ll_measure_v_line2)
	LinearLayout llMeasureVLine2;
	@BindView(R.id.ll_measure_v_line3)
	LinearLayout llMeasureVLine3;

	private SetingMeasureSpecialAdapter obMeasureAdapter;
	private SetingMeasureSpecialAdapter mqeMeasureAdapter;
	/**
	 * Config object shared by initAdapters and saveSettings, so list edits made through the
	 * adapters are saved back into the same object that was loaded.
	 */
	private SpecialMeasureInfo measureInfo;

    /**
     * Gathers "TagSize" and "VolumeTpye" extras as the user clicks, and is handed to setResult on
     * back or home; restoreCheckedOptions replaces it, so only changes made during this visit are
     * returned.
     */
    private Intent resultIntent =new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detailed_seting);
		ButterKnife.bind(this);

		showActionBarBack();

		setActionBarTitle(getResources().getString(R.string.SetingMessageMeasure));


		// Runs before initAdapters; it sets the radio buttons directly and starts a fresh result
		// intent.
		restoreCheckedOptions();

		initAdapters();
	}

	private void initAdapters(){
		// Tries three sources in order: the application's in-memory info, then the saved config,
		// then the built-in default; the next steps assume one of them is non-null.
		SpecialMeasureInfo se = MyApplication.getMeasureInfo();
		if (se == null) {
			se = MeasureConfigLoader.getMeasureConfig();
		}
		if (se == null) {
			se = MeasureConfigLoader.loadDefaultConfig();
		}
		measureInfo = se;

		//ob measures
		ArrayList<OBMeasureGroup> obmg = se.getObMeasures();
		// Each adapter keeps its group list in an items field, which saveSettings reads back when
		// the screen closes.
		obMeasureAdapter = new SetingMeasureSpecialAdapter(this, obmg);
		setupRecyclerView(mrvSpecialSetingOb);
		mrvSpecialSetingOb.setAdapter(obMeasureAdapter);


		//mqe measures
		ArrayList<OBMeasureGroup> mqemg = se.getMqeMeasures();
		mqeMeasureAdapter = new SetingMeasureSpecialAdapter(this, mqemg);
		setupRecyclerView(mrvSpecialSetingMqe);
		mrvSpecialSetingMqe.setAdapter(mqeMeasureAdapter);
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	private void restoreCheckedOptions()
	{
		resultIntent = new Intent();

		// Only 50, 100 and 150 map to a tag button, matching the values the click handler stores;
		// for example 100 checks the middle button, and any other value leaves all three
		// unchecked.
		int size = SharedPrefs.getProbeParamSetting();
		switch (size)
		{
			case 50:
				rbTagSmall.setChecked(true);
				break;
			case 100:
				rbTagMiddle.setChecked(true);
				break;
			case 150:
				rbTagBig.setChecked(true);
				break;
			default:
				break;
		}

		int volumeTpye = SharedPrefs.getMeasureArea();
		// Only 258 selects free-hand area; any other stored value falls back to the oval button,
		// which matches the 257 stored by the oval click.
		if (volumeTpye == 258)
		{
			rbMeasureAFree.setChecked(true);
		}
		else
		{
			rbMeasureAOval.setChecked(true);
		}

		volumeTpye = SharedPrefs.getVolumeType();
		// Values 0 to 4 map to the volume buttons in the same order the click handler stores them;
		// a value outside that range leaves none checked.
		switch (volumeTpye)
		{
			case 0:
				rbMeasureVOval.setChecked(true);
				break;
			case 1:
				rbMeasureVOvalLine.setChecked(true);
				break;
			case 2:
				rbMeasureVLine1.setChecked(true);
				break;
			case 3:
				rbMeasureVLine2.setChecked(true);
				break;
			case 4:
				rbMeasureVLine3.setChecked(true);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a one-column grid; the second int is the orientation argument, and 1 equals
	 * GridLayoutManager.VERTICAL, so each list is a plain vertical list.
	 */
	private void setupRecyclerView(MyRecvclerView mr) {
		final int spanCount = 1;
		int delta = 1;

		GridLayoutManager gm = new GridLayoutManager(this, spanCount, delta, false);
		gm.setSmoothScrollbarEnabled(true);
		// Auto-measure lets the list size itself to its content, and nested scrolling is turned
		// off for the list.
		gm.setAutoMeasureEnabled(true);
		mr.setLayoutManager(gm);
		mr.setHasFixedSize(true);
		mr.setNestedScrollingEnabled(false);
		mr.setCanRecvTouchEvent(true);
	}

	@Override
	public void initDate() {
		super.initDate();
	}

	@Override
	public void initListener() {
		super.initListener();
	}


	/**
	 * Rows that have no case below (ll_area, ll_volume, ll_seting_common) are bound but do nothing
	 * when clicked.
	 */
	@OnClick({R.id.ll_message_seting_common, R.id.ll_message_seting_measure, R.id.ll_message_seting_mqe, R.id.ll_tag_small, R.id.ll_tag_middle, R.id.ll_tag_big, R.id.ll_measure_a_oval, R.id.ll_measure_a_free,
			R.id.ll_area, R.id.ll_measure_v_line1, R.id.ll_measure_v_line2, R.id.ll_measure_v_line3, R.id.ll_measure_v_oval_line, R.id.ll_measure_v_oval, R.id.ll_volume, R.id.ll_seting_common})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			// The first three cases work like tabs: one of the OB list, the MQE list or the common
			// panel is shown, and the clicked tab's own icon becomes INVISIBLE while the other two
			// stay VISIBLE.
			case R.id.ll_message_seting_measure:
				mrvSpecialSetingOb.setVisibility(View.VISIBLE);
				llSetingCommon.setVisibility(View.GONE);
				mrvSpecialSetingMqe.setVisibility(View.GONE);

				ivMessageSetingCommon.setVisibility(View.VISIBLE);
				ivMessageSetingOb.setVisibility(View.INVISIBLE);
				ivMessageSetingMqe.setVisibility(View.VISIBLE);

				break;
			case R.id.ll_message_seting_mqe:
				mrvSpecialSetingMqe.setVisibility(View.VISIBLE);
				mrvSpecialSetingOb.setVisibility(View.GONE);
				llSetingCommon.setVisibility(View.GONE);

				ivMessageSetingMqe.setVisibility(View.INVISIBLE);
				ivMessageSetingCommon.setVisibility(View.VISIBLE);
				ivMessageSetingOb.setVisibility(View.VISIBLE);

				break;
			case R.id.ll_message_seting_common:
				llSetingCommon.setVisibility(View.VISIBLE);
				mrvSpecialSetingOb.setVisibility(View.GONE);
				mrvSpecialSetingMqe.setVisibility(View.GONE);

				ivMessageSetingOb.setVisibility(View.VISIBLE);
				ivMessageSetingCommon.setVisibility(View.INVISIBLE);
				ivMessageSetingMqe.setVisibility(View.VISIBLE);

				break;
			case R.id.ll_tag_small:
				// The radio buttons sit in separate row layouts, so nothing else makes them
				// exclusive; clearing every button under llTag first leaves exactly one checked.
				// For example, clicking small stores 50 and puts TagSize=50 in the result.
				clearRadioChecks(llTag);
				rbTagSmall.setChecked(true);
				SharedPrefs.setProbeParamSetting(50);
				resultIntent.putExtra("TagSize", 50);
				break;
			case R.id.ll_tag_middle:
				clearRadioChecks(llTag);
				rbTagMiddle.setChecked(true);
				SharedPrefs.setProbeParamSetting(100);
				resultIntent.putExtra("TagSize", 100);
				break;
			case R.id.ll_tag_big:
				clearRadioChecks(llTag);
				rbTagBig.setChecked(true);
				SharedPrefs.setProbeParamSetting(150);
				resultIntent.putExtra("TagSize", 150);
				break;
			case R.id.ll_measure_a_oval:
				// Area choices are saved to SharedPrefs only; unlike tag and volume, they add
				// nothing to the result intent.
				clearRadioChecks(llArea);
				rbMeasureAOval.setChecked(true);
				SharedPrefs.setMeasureArea(257);
				break;
			case R.id.ll_measure_a_free:
				clearRadioChecks(llArea);
				rbMeasureAFree.setChecked(true);
				SharedPrefs.setMeasureArea(258);
				break;
			case R.id.ll_measure_v_oval:
				// Volume types 0 to 4 are both saved to SharedPrefs and returned under the key
				// "VolumeTpye", spelled exactly as the receiver must read it.
				clearRadioChecks(llVolume);
				rbMeasureVOval.setChecked(true);
				SharedPrefs.setVolumeType(0);
				resultIntent.putExtra("VolumeTpye", 0);
				break;
			case R.id.ll_measure_v_oval_line:
				clearRadioChecks(llVolume);
				rbMeasureVOvalLine.setChecked(true);
				SharedPrefs.setVolumeType(1);
				resultIntent.putExtra("VolumeTpye", 1);
				break;
			case R.id.ll_measure_v_line1:
				clearRadioChecks(llVolume);
				rbMeasureVLine1.setChecked(true);
				SharedPrefs.setVolumeType(2);
				resultIntent.putExtra("VolumeTpye", 2);
				break;
			case R.id.ll_measure_v_line2:
				clearRadioChecks(llVolume);
				rbMeasureVLine2.setChecked(true);
				SharedPrefs.setVolumeType(3);
				resultIntent.putExtra("VolumeTpye", 3);
				break;
			case R.id.ll_measure_v_line3:
				clearRadioChecks(llVolume);
				rbMeasureVLine3.setChecked(true);
				SharedPrefs.setVolumeType(4);
				resultIntent.putExtra("VolumeTpye", 4);
				break;

		}
	}

	/**
	 * Walks the view tree depth-first and unchecks every RadioButton found at any depth; a child
	 * that is neither a RadioButton nor a ViewGroup fails both checks and is skipped.
	 */
	private void clearRadioChecks(View group)
	{
		if (group instanceof ViewGroup)
		{
			ViewGroup vg = (ViewGroup)group;
			int count = vg.getChildCount();
			for(int i = 0; i < count; i++)
			{
				View ch = vg.getChildAt(i);
				if (ch instanceof RadioButton)
				{
					((RadioButton) ch).setChecked(false);
				}
				else
				{
					clearRadioChecks(ch);
				}
			}
		}
	}


	private void saveSettings(){

		// A list is copied back only when the adapter holds one, so a null items field keeps the
		// list measureInfo already has.
		if (obMeasureAdapter.items != null) {
			measureInfo.setObMeasures(obMeasureAdapter.items);
		}

		if (mqeMeasureAdapter.items != null) {
			measureInfo.setMqeMeasures(mqeMeasureAdapter.items);
		}


		Gson g = new Gson();
		// The whole config, including both group lists, is serialized at once and stored as a
		// single JSON string.
		String str = g.toJson(measureInfo);

		SharedPrefs.getBSetting();

		System.out.println("bAdapter.saveSeting:" + str.length());
		SharedPrefs.setBobsSetting(str);

		// The string is saved before this live reload, so the setting still persists if the reload
		// fails. If the static main-activity instance or its fragment is null, the exception is
		// caught and printed, and closing goes ahead.
		try {
			cysaRioImageShowMainActivity.getInstance.obMeasureFragment.loadMeasureConfig(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void saveAndExit(){
		saveSettings();
		finish();
	}

	/**
	 * The result must be set before finish() inside saveAndExit for the caller to receive the tag
	 * and volume extras; super is not called because saveAndExit finishes the activity itself.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, resultIntent);
		saveAndExit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action-bar back arrow uses the same result-then-save-then-finish path as the
			// system back button; any other item goes to the base class.
			case android.R.id.home:
				setResult(RESULT_OK, resultIntent);
				saveAndExit();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
