/*
 * Binds the twelve views of a measurement row to the fields of a MySimpleAdapter.ViewHolder and
 * later clears them. The constructor looks up each view by resource ID inside the given source
 * view and assigns it to the matching holder field: eleven TextViews and one LinearLayout. unbind
 * sets every field back to null and drops the holder reference, so each binding can be unbound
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

public class MySimpleAdapter$ViewHolder_ViewBinding<T extends MySimpleAdapter.ViewHolder> implements Unbinder {
  /**
   * Holds the bound holder until unbind runs; a null value marks the binding as already cleared.
   */
  protected T target;

  @UiThread
  public MySimpleAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this ID or the view is not a
    // TextView; the quoted field name is used in that error message.
    target.measurePathID = Utils.findRequiredViewAsType(source, R.id.measurePathID, "field 'measurePathID'", TextView.class);
    target.measureShowID = Utils.findRequiredViewAsType(source, R.id.measureShowID, "field 'measureShowID'", TextView.class);
    target.measureType = Utils.findRequiredViewAsType(source, R.id.measureType, "field 'measureType'", TextView.class);
    target.measureValue = Utils.findRequiredViewAsType(source, R.id.measureValue, "field 'measureValue'", TextView.class);
    target.measureUnit = Utils.findRequiredViewAsType(source, R.id.measureUnit, "field 'measureUnit'", TextView.class);
    target.unitSuperscript = Utils.findRequiredViewAsType(source, R.id.unitSuperscript, "field 'unitSuperscript'", TextView.class);
    target.measureOBCUA = Utils.findRequiredViewAsType(source, R.id.measureOBCUA, "field 'measureOBCUA'", TextView.class);
    target.measureType2 = Utils.findRequiredViewAsType(source, R.id.measureType2, "field 'measureType2'", TextView.class);
    target.measureValue2 = Utils.findRequiredViewAsType(source, R.id.measureValue2, "field 'measureValue2'", TextView.class);
    target.measureUnit2 = Utils.findRequiredViewAsType(source, R.id.measureUnit2, "field 'measureUnit2'", TextView.class);
    target.unitSuperscript2 = Utils.findRequiredViewAsType(source, R.id.unitSuperscript2, "field 'unitSuperscript2'", TextView.class);
    // The row container is the only view here that is cast to LinearLayout rather than TextView.
    target.llMeasure = Utils.findRequiredViewAsType(source, R.id.ll_measure, "field 'llMeasure'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.measurePathID = null;
    target.measureShowID = null;
    target.measureType = null;
    target.measureValue = null;
    target.measureUnit = null;
    target.unitSuperscript = null;
    target.measureOBCUA = null;
    target.measureType2 = null;
    target.measureValue2 = null;
    target.measureUnit2 = null;
    target.unitSuperscript2 = null;
    target.llMeasure = null;

    // Dropping the reference lets the holder be garbage-collected independently of this binding
    // and makes later unbind calls fail.
    this.target = null;
  }
}
