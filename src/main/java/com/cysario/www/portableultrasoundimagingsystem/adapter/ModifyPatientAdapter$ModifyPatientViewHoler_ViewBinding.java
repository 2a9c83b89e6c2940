/*
 * Attaches a row holder to the four text views in its row layout and later detaches it. The
 * constructor looks up each view by id and assigns it to the holder's field, and unbind() clears
 * those fields and the stored target, so the two must be called in that order.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class ModifyPatientAdapter$ModifyPatientViewHoler_ViewBinding<T extends ModifyPatientAdapter.ModifyPatientViewHoler> implements Unbinder {
  protected T target;

  @UiThread
  public ModifyPatientAdapter$ModifyPatientViewHoler_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the row layout lacks that id or the
    // view is not a TextView, so layout ids and field types must stay in step.
    target.mPatientprobetext = Utils.findRequiredViewAsType(source, R.id.patientprobetext, "field 'mPatientprobetext'", TextView.class);
    target.mPatientprobe = Utils.findRequiredViewAsType(source, R.id.patientprobe, "field 'mPatientprobe'", TextView.class);
    target.mPatientexammodetext = Utils.findRequiredViewAsType(source, R.id.patientexammodetext, "field 'mPatientexammodetext'", TextView.class);
    target.mPatientexammode = Utils.findRequiredViewAsType(source, R.id.patientexammode, "field 'mPatientexammode'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind() throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPatientprobetext = null;
    target.mPatientprobe = null;
    target.mPatientexammodetext = null;
    target.mPatientexammode = null;

    // Dropping the target lets the holder be collected even if this binding object is still
    // referenced.
    this.target = null;
  }
}
