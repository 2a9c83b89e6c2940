/*
 * Binds six views of PrintLyaoutActivity.OBMeasureShowImgHolder: four TextViews, a CheckedTextView
 * count and a MyRecvclerView for report images. Every lookup is required and fails with an
 * exception naming the field if an id is absent or holds the wrong view type. unbind nulls each
 * field and then the target, and calling it again throws IllegalStateException.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class PrintLyaoutActivity$OBMeasureShowImgHolder_ViewBinding<T extends PrintLyaoutActivity.OBMeasureShowImgHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PrintLyaoutActivity$OBMeasureShowImgHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvMeasureReportSex = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_sex, "field 'tvMeasureReportSex'", TextView.class);
    target.ctvMeasurenum = Utils.findRequiredViewAsType(source, R.id.ctv_measure_num, "field 'ctvMeasurenum'", CheckedTextView.class);
    target.tvMeasureReportRemark = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_remark, "field 'tvMeasureReportRemark'", TextView.class);
    target.tvMeasureReportDisease = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_disease, "field 'tvMeasureReportDisease'", TextView.class);
    // tvMeasureReportReport is found under tv_measure_report_remarks, an id distinct from the
    // tv_measure_report_remark used for tvMeasureReportRemark two lines up. The layout needs both
    // ids.
    target.tvMeasureReportReport = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_remarks, "field 'tvMeasureReportReport'", TextView.class);
    // The image list must be the custom MyRecvclerView type; a plain RecyclerView under this id
    // fails the cast.
    target.rvMeasureReportImg = Utils.findRequiredViewAsType(source, R.id.rv_measure_report_img, "field 'rvMeasureReportImg'", MyRecvclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvMeasureReportSex = null;
    target.ctvMeasurenum = null;
    target.tvMeasureReportRemark = null;
    target.tvMeasureReportDisease = null;
    target.tvMeasureReportReport = null;
    target.rvMeasureReportImg = null;

    this.target = null;
  }
}
