/*
 * Binds the number, sex, disease and remarks TextViews of an obstetric child row, and its
 * LinearLayout container, to an OBMeasureAdapter.OBMeasureViewHolder. The constructor assigns the
 * five fields, and unbind sets them back to null and releases the holder.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class OBMeasureAdapter$OBMeasureViewHolder_ViewBinding<T extends OBMeasureAdapter.OBMeasureViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OBMeasureAdapter$OBMeasureViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its ID is absent from source or has the wrong view type, so the row
    // layout must contain all five views.
    target.tvChildNum = Utils.findRequiredViewAsType(source, R.id.tv_child_num, "field 'tvChildNum'", TextView.class);
    target.tvChildSex = Utils.findRequiredViewAsType(source, R.id.tv_child_sex, "field 'tvChildSex'", TextView.class);
    target.tvChildDisease = Utils.findRequiredViewAsType(source, R.id.tv_child_disease, "field 'tvChildDisease'", TextView.class);
    target.tvChildRemarks = Utils.findRequiredViewAsType(source, R.id.tv_child_remarks, "field 'tvChildRemarks'", TextView.class);
    target.llChild = Utils.findRequiredViewAsType(source, R.id.ll_child, "field 'llChild'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails on a repeated call, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvChildNum = null;
    target.tvChildSex = null;
    target.tvChildDisease = null;
    target.tvChildRemarks = null;
    target.llChild = null;

    this.target = null;
  }
}
