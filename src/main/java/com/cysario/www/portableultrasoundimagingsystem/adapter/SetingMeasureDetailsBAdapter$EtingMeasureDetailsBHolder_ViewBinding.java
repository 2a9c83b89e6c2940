/*
 * Binds the four views of a SetingMeasureDetailsBAdapter row to the holder's fields by id, and
 * clears them again on unbind. ButterKnife.bind in the holder's constructor finds this class by
 * the holder's binary name plus _ViewBinding.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class SetingMeasureDetailsBAdapter$EtingMeasureDetailsBHolder_ViewBinding<T extends SetingMeasureDetailsBAdapter.EtingMeasureDetailsBHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SetingMeasureDetailsBAdapter$EtingMeasureDetailsBHolder_ViewBinding(T target,
      View source) {
    this.target = target;

    // Each lookup requires the view to exist in the inflated layout and to have the given type;
    // otherwise ButterKnife throws with the field named in the message.
    target.cbSetingMeasureDetaols = Utils.findRequiredViewAsType(source, R.id.cb_seting_measure_detaols, "field 'cbSetingMeasureDetaols'", CheckBox.class);
    target.tvSetingMeasureDetaols1 = Utils.findRequiredViewAsType(source, R.id.tv_seting_measure_detaols1, "field 'tvSetingMeasureDetaols1'", TextView.class);
    target.tvSetingMeasureDetaols2 = Utils.findRequiredViewAsType(source, R.id.tv_seting_measure_detaols2, "field 'tvSetingMeasureDetaols2'", TextView.class);
    target.spSetingMeasureDetaols = Utils.findRequiredViewAsType(source, R.id.sp_seting_measure_detaols, "field 'spSetingMeasureDetaols'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already released, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cbSetingMeasureDetaols = null;
    target.tvSetingMeasureDetaols1 = null;
    target.tvSetingMeasureDetaols2 = null;
    target.spSetingMeasureDetaols = null;

    this.target = null;
  }
}
