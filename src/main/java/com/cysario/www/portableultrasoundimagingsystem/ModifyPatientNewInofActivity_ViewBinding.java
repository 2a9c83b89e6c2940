/*
 * Connects an activity's view fields to views in a layout. The constructor looks up each view by
 * id in source, assigns it to the matching field of target, and wires the confirm button's clicks
 * to target.OnClick. unbind reverses this by clearing those fields and the click listener, and may
 * run only once per binding.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ModifyPatientNewInofActivity_ViewBinding<T extends ModifyPatientNewInofActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here marks the binding as already released.
   */
  protected T target;

  /**
   * The confirm button view is kept here so unbind can remove its click listener.
   */
  private View viewConfirmButton;

  @UiThread
  public ModifyPatientNewInofActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: if the id is missing from source or the view is not of the given
    // class, an exception is raised whose message includes the quoted field description.
    target.newpatientID = Utils.findRequiredViewAsType(source, R.id.newpatient_ID, "field 'newpatientID'", AutoCompleteTextView.class);
    target.newpatientName = Utils.findRequiredViewAsType(source, R.id.newpatient_name, "field 'newpatientName'", AutoCompleteTextView.class);
    target.mypatientbirth = Utils.findRequiredViewAsType(source, R.id.mypatientbirth, "field 'mypatientbirth'", EditText.class);
    target.rbMypatientgenderMan = Utils.findRequiredViewAsType(source, R.id.rb_mypatientgender_man, "field 'rbMypatientgenderMan'", RadioButton.class);
    target.rbMypatientgenderWoman = Utils.findRequiredViewAsType(source, R.id.rb_mypatientgender_woman, "field 'rbMypatientgenderWoman'", RadioButton.class);
    target.rbMypatientgenderUnknown = Utils.findRequiredViewAsType(source, R.id.rb_mypatientgender_unknown, "field 'rbMypatientgenderUnknown'", RadioButton.class);
    target.rgMypatientgender = Utils.findRequiredViewAsType(source, R.id.rg_mypatientgender, "field 'rgMypatientgender'", RadioGroup.class);
    target.mypatientage = Utils.findRequiredViewAsType(source, R.id.mypatientage, "field 'mypatientage'", EditText.class);
    target.spMypatientexam = Utils.findRequiredViewAsType(source, R.id.sp_mypatientexam, "field 'spMypatientexam'", Spinner.class);
    target.avModifyPatientAge = Utils.findRequiredViewAsType(source, R.id.av_modify_patient_age, "field 'avModifyPatientAge'", AutoCompleteTextView.class);
    target.etModifyPatientMenopause = Utils.findRequiredViewAsType(source, R.id.et_modify_patient_menopause, "field 'etModifyPatientMenopause'", EditText.class);
    target.avModifyPatientEdd = Utils.findRequiredViewAsType(source, R.id.av_modify_patient_edd, "field 'avModifyPatientEdd'", AutoCompleteTextView.class);
    target.llModifyPatient = Utils.findRequiredViewAsType(source, R.id.ll_modify_patient, "field 'llModifyPatient'", LinearLayout.class);
    target.etMypatientprobe = Utils.findRequiredViewAsType(source, R.id.et_mypatientprobe, "field 'etMypatientprobe'", EditText.class);
    target.newpatientForm = Utils.findRequiredViewAsType(source, R.id.newpatient_form, "field 'newpatientForm'", LinearLayout.class);
    target.loginForm = Utils.findRequiredViewAsType(source, R.id.login_form, "field 'loginForm'", ScrollView.class);
    target.loginProgress = Utils.findRequiredViewAsType(source, R.id.login_progress, "field 'loginProgress'", ProgressBar.class);
    // This view serves both as a field and as a click source, so it is fetched once untyped, then
    // cast for the field and kept for the listener.
    view = Utils.findRequiredView(source, R.id.confirm_button, "field 'confirmButton' and method 'OnClick'");
    target.confirmButton = Utils.castView(view, R.id.confirm_button, "field 'confirmButton'", Button.class);
    viewConfirmButton = view;
    // The debouncing listener ignores clicks that arrive while a previous click is still pending,
    // so a quick double tap calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, so each binding is released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.newpatientID = null;
    target.newpatientName = null;
    target.mypatientbirth = null;
    target.rbMypatientgenderMan = null;
    target.rbMypatientgenderWoman = null;
    target.rbMypatientgenderUnknown = null;
    target.rgMypatientgender = null;
    target.mypatientage = null;
    target.spMypatientexam = null;
    target.avModifyPatientAge = null;
    target.etModifyPatientMenopause = null;
    target.avModifyPatientEdd = null;
    target.llModifyPatient = null;
    target.etMypatientprobe = null;
    target.newpatientForm = null;
    target.loginForm = null;
    target.loginProgress = null;

    // Removing the listener drops the anonymous class's reference to target, which would otherwise
    // stay reachable through the view.
    viewConfirmButton.setOnClickListener(null);
    viewConfirmButton = null;

    this.target = null;
  }
}
