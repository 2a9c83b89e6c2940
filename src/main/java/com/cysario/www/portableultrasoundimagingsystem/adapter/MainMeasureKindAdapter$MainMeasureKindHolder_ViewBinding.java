/*
 * Binds the layout and check box of a MainMeasureKindAdapter row holder from its row view, and
 * sets both fields back to null on unbind.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class MainMeasureKindAdapter$MainMeasureKindHolder_ViewBinding<T extends MainMeasureKindAdapter.MainMeasureKindHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MainMeasureKindAdapter$MainMeasureKindHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from the row view or the view has a different type.
    target.llMainMeasureKind = Utils.findRequiredViewAsType(source, R.id.ll_main_measure_kind, "field 'llMainMeasureKind'", LinearLayout.class);
    target.cbMainMeasureKind = Utils.findRequiredViewAsType(source, R.id.cb_main_measure_kind, "field 'cbMainMeasureKind'", CheckBox.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llMainMeasureKind = null;
    target.cbMainMeasureKind = null;

    this.target = null;
  }
}
