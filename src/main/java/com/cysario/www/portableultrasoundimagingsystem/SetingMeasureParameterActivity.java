/*
 * Shows the measurement-parameter settings screen: initView sets its layout, enables the action
 * bar back button and sets a localized title, while initDate and initListener only defer to
 * BaseActivity.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

public class SetingMeasureParameterActivity extends BaseActivity {

	@Override
	public void initView() {
		setContentView(R.layout.activity_measure_parameter_seting);

		showActionBarBack();
		setActionBarTitle(getResources().getString(R.string.SetingParameters));
	}

	@Override
	public void initDate() {
		super.initDate();
	}

	@Override
	public void initListener() {
		super.initListener();
	}

}
