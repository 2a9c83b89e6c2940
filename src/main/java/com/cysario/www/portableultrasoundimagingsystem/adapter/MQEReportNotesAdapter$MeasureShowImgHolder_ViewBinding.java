/*
 * Binds the name and value views of an MQEReportNotesAdapter row holder from its inflated row
 * view, and clears them again on unbind so the holder stops referencing the views.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class MQEReportNotesAdapter$MeasureShowImgHolder_ViewBinding<T extends MQEReportNotesAdapter.MeasureShowImgHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MQEReportNotesAdapter$MeasureShowImgHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row view or is not of the given type, and
    // names the field in the message.
    target.tvMeasureReportName = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_name, "field 'tvMeasureReportName'", CheckedTextView.class);
    target.tvMeasureReportValue = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_value, "field 'tvMeasureReportValue'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvMeasureReportName = null;
    target.tvMeasureReportValue = null;

    this.target = null;
  }
}
