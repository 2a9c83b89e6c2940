/*
 * Binds the nine TextView fields of PrintLyaoutActivity.BasicHolder to views in a row's layout and
 * clears them again on unbind. The constructor runs on the UI thread. Every lookup is required, so
 * a layout that lacks one of these ids, or holds another view type under it, fails at bind time
 * with an exception naming the field. unbind nulls each field and then the stored target, so a
 * second call throws IllegalStateException.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class PrintLyaoutActivity$BasicHolder_ViewBinding<T extends PrintLyaoutActivity.BasicHolder> implements Unbinder {
  /**
   * The holder whose fields are filled. It becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  @UiThread
  public PrintLyaoutActivity$BasicHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType checks the found view's class. The quoted description only feeds the
    // exception message.
    target.tvMeasureReportTime = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_time, "field 'tvMeasureReportTime'", TextView.class);
    target.cbMeasureReportName = Utils.findRequiredViewAsType(source, R.id.cb_measure_report_name, "field 'cbMeasureReportName'", TextView.class);
    target.tvMeasureReportId = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_id, "field 'tvMeasureReportId'", TextView.class);
    target.tvMeasureReportName = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_name, "field 'tvMeasureReportName'", TextView.class);
    target.tvMeasureReportGender = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_gender, "field 'tvMeasureReportGender'", TextView.class);
    target.tvMeasureReportAge = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_age, "field 'tvMeasureReportAge'", TextView.class);
    target.tvMeasureReportBirth = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_birth, "field 'tvMeasureReportBirth'", TextView.class);
    target.tvMeasureReportNum = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_num, "field 'tvMeasureReportNum'", TextView.class);
    target.tvMeasureReportRemarks = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_remarks, "field 'tvMeasureReportRemarks'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A binding can be released once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvMeasureReportTime = null;
    target.cbMeasureReportName = null;
    target.tvMeasureReportId = null;
    target.tvMeasureReportName = null;
    target.tvMeasureReportGender = null;
    target.tvMeasureReportAge = null;
    target.tvMeasureReportBirth = null;
    target.tvMeasureReportNum = null;
    target.tvMeasureReportRemarks = null;

    this.target = null;
  }
}
