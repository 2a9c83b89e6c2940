/*
 * Binds a settings screen's views to fields of a SettingActivity and routes their clicks to its
 * onViewClicked handlers. The constructor looks up each view by id under the given source root
 * and, where the activity has a matching field, casts it to LinearLayout and stores it there. For
 * every clickable view it also keeps a private reference and attaches a debouncing listener that
 * forwards to the target. unbind reverses all of this, so it is meant to run once after
 * construction; a second call throws.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Generic in T so a SettingActivity subclass can be bound with its fields typed to that subclass.
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here is how unbind detects that bindings
   * were already cleared.
   */
  protected T target;

  /**
   * Each private view reference lets unbind detach the listener later, including for views that
   * have no field on the target.
   */
  private View viewSoftwareSetting;

  private View viewProbeParamB;

  private View viewMeasureSeting;

  private View viewSetingSystemInfo;

  private View viewPatientCreateInfo;

  private View viewPatientSearch;

  private View viewPatientModify;

  private View viewPatientNewMode;

  private View viewPatientInfo;

  private View viewHelp;

  private View viewNoteSeting;

  @UiThread
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source; the description string names the
    // field and method so that error points at what could not be bound.
    view = Utils.findRequiredView(source, R.id.ll_SoftwareSetting, "field 'llSoftwareSetting' and method 'onViewClicked'");
    // castView throws if the found view is not a LinearLayout, so a layout change to another
    // widget type fails here rather than at first use.
    target.llSoftwareSetting = Utils.castView(view, R.id.ll_SoftwareSetting, "field 'llSoftwareSetting'", LinearLayout.class);
    viewSoftwareSetting = view;
    // The listener captures target, which is why unbind has to remove it;
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.probeParamB, "field 'probeParamB' and method 'onViewClicked'");
    target.probeParamB = Utils.castView(view, R.id.probeParamB, "field 'probeParamB'", LinearLayout.class);
    viewProbeParamB = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_MeasureSeting, "field 'llMeasureSeting' and method 'onViewClicked'");
    target.llMeasureSeting = Utils.castView(view, R.id.ll_MeasureSeting, "field 'llMeasureSeting'", LinearLayout.class);
    viewMeasureSeting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_SetingSystemInfo, "field 'llSetingSystemInfo' and method 'onViewClicked'");
    target.llSetingSystemInfo = Utils.castView(view, R.id.ll_SetingSystemInfo, "field 'llSetingSystemInfo'", LinearLayout.class);
    viewSetingSystemInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_patient_create_Info, "field 'llPatientCreateInfo' and method 'onViewClicked'");
    target.llPatientCreateInfo = Utils.castView(view, R.id.ll_patient_create_Info, "field 'llPatientCreateInfo'", LinearLayout.class);
    viewPatientCreateInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_patient_search, "field 'llPatientSearch' and method 'onViewClicked'");
    target.llPatientSearch = Utils.castView(view, R.id.ll_patient_search, "field 'llPatientSearch'", LinearLayout.class);
    viewPatientSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_patient_modify, "field 'llPatientModify' and method 'onViewClicked'");
    target.llPatientModify = Utils.castView(view, R.id.ll_patient_modify, "field 'llPatientModify'", LinearLayout.class);
    viewPatientModify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_patient_new_mode, "field 'llPatientNewMode' and method 'onViewClicked'");
    target.llPatientNewMode = Utils.castView(view, R.id.ll_patient_new_mode, "field 'llPatientNewMode'", LinearLayout.class);
    viewPatientNewMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This view is only stored on the target, with no listener, so it needs no private reference
    // and unbind only nulls the field.
    target.settingActivity = Utils.findRequiredViewAsType(source, R.id.settingActivity, "field 'settingActivity'", LinearLayout.class);
    // The description mentions the method twice because this view drives two handlers.
    view = Utils.findRequiredView(source, R.id.ll_patient_Info, "field 'llPatientInfo', method 'onViewClicked', and method 'onViewClicked'");
    target.llPatientInfo = Utils.castView(view, R.id.ll_patient_Info, "field 'llPatientInfo'", LinearLayout.class);
    viewPatientInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both overloads run on one click, the View form first and then the no-argument form.
        target.onViewClicked(v);
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_help, "field 'llHelp' and method 'onViewClicked'");
    target.llHelp = Utils.castView(view, R.id.ll_help, "field 'llHelp'", LinearLayout.class);
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // No target field exists for this view; it is bound only for its click, so only the private
    // reference keeps it reachable for unbind.
    view = Utils.findRequiredView(source, R.id.ll_NoteSeting, "method 'onViewClicked'");
    viewNoteSeting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise fail on the already-nulled private
    // view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's fields drops its references to the views so they are not held after
    // unbinding.
    target.llSoftwareSetting = null;
    target.probeParamB = null;
    target.llMeasureSeting = null;
    target.llSetingSystemInfo = null;
    target.llPatientCreateInfo = null;
    target.llPatientSearch = null;
    target.llPatientModify = null;
    target.llPatientNewMode = null;
    target.settingActivity = null;
    target.llPatientInfo = null;
    target.llHelp = null;

    // Every listener is detached before its reference is dropped, since each one still holds
    // target and would keep the activity reachable from the view.
    viewSoftwareSetting.setOnClickListener(null);
    viewSoftwareSetting = null;
    viewProbeParamB.setOnClickListener(null);
    viewProbeParamB = null;
    viewMeasureSeting.setOnClickListener(null);
    viewMeasureSeting = null;
    viewSetingSystemInfo.setOnClickListener(null);
    viewSetingSystemInfo = null;
    viewPatientCreateInfo.setOnClickListener(null);
    viewPatientCreateInfo = null;
    viewPatientSearch.setOnClickListener(null);
    viewPatientSearch = null;
    viewPatientModify.setOnClickListener(null);
    viewPatientModify = null;
    viewPatientNewMode.setOnClickListener(null);
    viewPatientNewMode = null;
    viewPatientInfo.setOnClickListener(null);
    viewPatientInfo = null;
    viewHelp.setOnClickListener(null);
    viewHelp = null;
    viewNoteSeting.setOnClickListener(null);
    viewNoteSeting = null;

    // Clearing target last marks the binding as finished, making any further unbind call throw.
    this.target = null;
  }
}
