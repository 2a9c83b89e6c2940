/*
 * Binds the two text views and the layout of a SetingMeasureDetailsEFWAdapter row to the holder's
 * fields by id, and clears them on unbind. ButterKnife.bind in the holder's constructor locates
 * this class by the holder's binary name.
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

public class SetingMeasureDetailsEFWAdapter$EtingMeasureDetailsEFWHolder_ViewBinding<T extends SetingMeasureDetailsEFWAdapter.EtingMeasureDetailsEFWHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SetingMeasureDetailsEFWAdapter$EtingMeasureDetailsEFWHolder_ViewBinding(T target,
      View source) {
    this.target = target;

    // A view that is missing or has another type makes the lookup throw, with the field named in
    // the message.
    target.tvSetingMeasureDetaols1 = Utils.findRequiredViewAsType(source, R.id.tv_seting_measure_detaols1, "field 'tvSetingMeasureDetaols1'", TextView.class);
    target.tvSetingMeasureDetaols2 = Utils.findRequiredViewAsType(source, R.id.tv_seting_measure_detaols2, "field 'tvSetingMeasureDetaols2'", TextView.class);
    target.llSetingMeasureDetaols = Utils.findRequiredViewAsType(source, R.id.ll_seting_measure_detaols, "field 'llSetingMeasureDetaols'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSetingMeasureDetaols1 = null;
    target.tvSetingMeasureDetaols2 = null;
    target.llSetingMeasureDetaols = null;

    this.target = null;
  }
}
