/*
 * Connects a popup's views to the fields of an ObMeasureFragment.PopupWindowViewHolder and sends
 * clicks on ten of those views to the holder's single onViewClicked method. The constructor looks
 * up each view by resource id under source and stores it on the target. For each clickable view it
 * also keeps a private reference and attaches a debounced listener. unbind reverses this: it nulls
 * the holder fields, detaches the ten listeners and drops the target. The constructor must finish
 * before the holder reads its fields, and unbind may run at most once.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

/**
 * One instance serves one holder. The private View fields exist so unbind can still reach the
 * clickable views after the holder's own fields are nulled; cancelView has no holder field at all.
 */
public class ObMeasureFragment$PopupWindowViewHolder_ViewBinding<T extends ObMeasureFragment.PopupWindowViewHolder> implements Unbinder {
  protected T target;

  private View titleView;

  private View diseaseNumView;

  private View remarkView;

  private View remarkNumView;

  private View deleteView;

  private View confirmView;

  private View notPregnantView;

  private View yesView;

  private View addView;

  private View cancelView;

  @UiThread
  public ObMeasureFragment$PopupWindowViewHolder_ViewBinding(final T target, View source) {
    // Stored before any lookup; unbind later reads it back, while the listener closures capture
    // the final parameter directly.
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing under source, and castView throws if the view
    // is not a TextView. The quoted description only feeds that exception's message, so a layout
    // mismatch fails here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.tv_ob_title, "field 'tvObTitle' and method 'onViewClicked'");
    target.tvObTitle = Utils.castView(view, R.id.tv_ob_title, "field 'tvObTitle'", TextView.class);
    titleView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // runs its re-enable step, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All ten clickable views in this popup call this same method, so it can tell them apart
        // only through v, for example by its id.
        target.onViewClicked(v);
      }
    });
    // Views that need no listener are looked up and type-checked in one call, with the same
    // missing-id and wrong-type failures.
    target.rbObFemale = Utils.findRequiredViewAsType(source, R.id.rb_ob_female, "field 'rbObFemale'", RadioButton.class);
    target.rbObMale = Utils.findRequiredViewAsType(source, R.id.rb_ob_male, "field 'rbObMale'", RadioButton.class);
    target.rbObUnknow = Utils.findRequiredViewAsType(source, R.id.rb_ob_unknow, "field 'rbObUnknow'", RadioButton.class);
    target.rgObSex = Utils.findRequiredViewAsType(source, R.id.rg_ob_sex, "field 'rgObSex'", RadioGroup.class);
    target.tvObDisease = Utils.findRequiredViewAsType(source, R.id.tv_ob_disease, "field 'tvObDisease'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ob_disease_num, "field 'tvObDiseaseNum' and method 'onViewClicked'");
    target.tvObDiseaseNum = Utils.castView(view, R.id.tv_ob_disease_num, "field 'tvObDiseaseNum'", TextView.class);
    diseaseNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etObSdisease = Utils.findRequiredViewAsType(source, R.id.et_ob_sdisease, "field 'etObSdisease'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_ob_remark, "field 'tvObRemark' and method 'onViewClicked'");
    target.tvObRemark = Utils.castView(view, R.id.tv_ob_remark, "field 'tvObRemark'", TextView.class);
    remarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ob_remark_num, "field 'tvObRemarkNum' and method 'onViewClicked'");
    target.tvObRemarkNum = Utils.castView(view, R.id.tv_ob_remark_num, "field 'tvObRemarkNum'", TextView.class);
    remarkNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etObRemark = Utils.findRequiredViewAsType(source, R.id.et_ob_remark, "field 'etObRemark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_ob_delete, "field 'tvObDelete' and method 'onViewClicked'");
    target.tvObDelete = Utils.castView(view, R.id.tv_ob_delete, "field 'tvObDelete'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ob_confirm, "field 'tvObConfirm' and method 'onViewClicked'");
    target.tvObConfirm = Utils.castView(view, R.id.tv_ob_confirm, "field 'tvObConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llObItem = Utils.findRequiredViewAsType(source, R.id.ll_ob_item, "field 'llObItem'", LinearLayout.class);
    target.tvObNum = Utils.findRequiredViewAsType(source, R.id.tv_ob_num, "field 'tvObNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ob_not_pregnant, "field 'tvObNotPregnant' and method 'onViewClicked'");
    target.tvObNotPregnant = Utils.castView(view, R.id.tv_ob_not_pregnant, "field 'tvObNotPregnant'", TextView.class);
    notPregnantView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ob_yes, "field 'tvObYes' and method 'onViewClicked'");
    target.tvObYes = Utils.castView(view, R.id.tv_ob_yes, "field 'tvObYes'", TextView.class);
    yesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Requested as RecyclerView, so the view at this id must be a RecyclerView or a subclass, or
    // the lookup throws.
    target.rvObInof = Utils.findRequiredViewAsType(source, R.id.rv_ob_inof, "field 'rvObInof'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_ob_add, "field 'tvObAdd' and method 'onViewClicked'");
    target.tvObAdd = Utils.castView(view, R.id.tv_ob_add, "field 'tvObAdd'", TextView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvObPointout = Utils.findRequiredViewAsType(source, R.id.tv_ob_pointout, "field 'tvObPointout'", TextView.class);
    target.svObPolyembryony = Utils.findRequiredViewAsType(source, R.id.sv_ob_polyembryony, "field 'svObPolyembryony'", LinearLayout.class);
    // The cancel view gets a listener but no holder field, so cancelView is the only handle unbind
    // has to detach it.
    view = Utils.findRequiredView(source, R.id.tv_ob_cancel, "method 'onViewClicked'");
    cancelView = view;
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
    // Copying to a local and testing for null makes a second unbind throw instead of running
    // against already cleared fields.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these 21 assignments the holder no longer references any bound view.
    target.tvObTitle = null;
    target.rbObFemale = null;
    target.rbObMale = null;
    target.rbObUnknow = null;
    target.rgObSex = null;
    target.tvObDisease = null;
    target.tvObDiseaseNum = null;
    target.etObSdisease = null;
    target.tvObRemark = null;
    target.tvObRemarkNum = null;
    target.etObRemark = null;
    target.tvObDelete = null;
    target.tvObConfirm = null;
    target.llObItem = null;
    target.tvObNum = null;
    target.tvObNotPregnant = null;
    target.tvObYes = null;
    target.rvObInof = null;
    target.tvObAdd = null;
    target.tvObPointout = null;
    target.svObPolyembryony = null;

    // Each clickable view loses its listener before its reference is dropped. The listener
    // closures capture target, so leaving them set would keep the holder reachable from the views.
    titleView.setOnClickListener(null);
    titleView = null;
    diseaseNumView.setOnClickListener(null);
    diseaseNumView = null;
    remarkView.setOnClickListener(null);
    remarkView = null;
    remarkNumView.setOnClickListener(null);
    remarkNumView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    notPregnantView.setOnClickListener(null);
    notPregnantView = null;
    yesView.setOnClickListener(null);
    yesView = null;
    addView.setOnClickListener(null);
    addView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    // Cleared last; this is the value the null check at the start of unbind detects on a repeated
    // call.
    this.target = null;
  }
}
