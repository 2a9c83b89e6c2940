/*
 * Binds the name text, number text and name layout of a MainParameterAdapter row holder from its
 * row view. unbind nulls those three fields and then the target, so the binding can be cleared
 * only once.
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

public class MainParameterAdapter$MainParameterHolder_ViewBinding<T extends MainParameterAdapter.MainParameterHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MainParameterAdapter$MainParameterHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row view or the view is not of
    // the requested class. The quoted field name appears in that error.
    target.tvItemMainParameterName = Utils.findRequiredViewAsType(source, R.id.tv_item_main_parameter_name, "field 'tvItemMainParameterName'", TextView.class);
    target.tvItemMainParameterNum = Utils.findRequiredViewAsType(source, R.id.tv_item_main_parameter_num, "field 'tvItemMainParameterNum'", TextView.class);
    target.llItemMainParameterName = Utils.findRequiredViewAsType(source, R.id.ll_item_main_parameter_name, "field 'llItemMainParameterName'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Once target has been cleared, any further unbind call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvItemMainParameterName = null;
    target.tvItemMainParameterNum = null;
    target.llItemMainParameterName = null;

    this.target = null;
  }
}
