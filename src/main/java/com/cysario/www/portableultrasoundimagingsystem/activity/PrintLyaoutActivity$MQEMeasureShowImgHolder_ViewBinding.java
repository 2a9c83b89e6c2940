/*
 * Binds the name and value views of PrintLyaoutActivity.MQEMeasureShowImgHolder. Both lookups are
 * required. unbind clears the two fields and the target, so any later unbind throws
 * IllegalStateException.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class PrintLyaoutActivity$MQEMeasureShowImgHolder_ViewBinding<T extends PrintLyaoutActivity.MQEMeasureShowImgHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PrintLyaoutActivity$MQEMeasureShowImgHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Typed as CheckedTextView, so a plain TextView under this id fails the binding with a type
    // error.
    target.tvMeasureReportName = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_name, "field 'tvMeasureReportName'", CheckedTextView.class);
    target.tvMeasureReportValue = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_value, "field 'tvMeasureReportValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvMeasureReportName = null;
    target.tvMeasureReportValue = null;

    this.target = null;
  }
}
