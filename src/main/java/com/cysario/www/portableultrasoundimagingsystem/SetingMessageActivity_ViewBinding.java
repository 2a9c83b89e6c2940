/*
 * Looks up every view that SetingMessageActivity needs from its layout, stores them in the
 * activity's fields, and routes clicks on sixteen rows to the activity's onViewClicked(View). The
 * constructor does all the binding at once. unbind undoes it by nulling the same fields on the
 * activity, detaching each click listener and finally clearing target. The private View fields
 * exist only so unbind can reach the clicked views after the activity's own references are gone.
 * Binding must come before unbinding, and unbind rejects a second call.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.MyRecvclerView;

/**
 * The type parameter lets a subclass of SetingMessageActivity be bound with the same code, since
 * only fields and onViewClicked of the base type are touched.
 */
public class SetingMessageActivity_ViewBinding<T extends SetingMessageActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared as the last step of unbind; a null value is how unbind
   * knows the bindings were already cleared.
   */
  protected T target;

  /**
   * Each of these sixteen fields keeps one clickable view, paired one to one with a listener set
   * in the constructor. unbind uses them to remove those listeners without going through the
   * activity's fields, which it has already nulled by then.
   */
  private View viewMessageSetingCommon;

  private View viewMessageSetingMeasure;

  private View viewMessageSetingMqe;

  private View viewTagSmall;

  private View viewTagMiddle;

  private View viewTagBig;

  private View viewMeasureAOval;

  private View viewMeasureAFree;

  private View viewArea;

  private View viewMeasureVLine1;

  private View viewMeasureVLine2;

  private View viewMeasureVLine3;

  private View viewMeasureVOvalLine;

  private View viewMeasureVOval;

  private View viewVolume;

  private View viewSetingCommon;

  /**
   * Must run on the main thread, as it touches views and sets listeners. If an id is missing from
   * source, or a view has the wrong class, ButterKnife throws with the quoted field description in
   * the message, so the layout and the activity's field types must agree.
   */
  @UiThread
  public SetingMessageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable row: the raw view is stored in a private field and cast separately
    // into the activity's field, so the same object is reachable from both.
    View view;
    // Views that only show content or hold a checked state are bound without listeners; the
    // activity reads them itself.
    target.tvSetingMeasureDetailsB = Utils.findRequiredViewAsType(source, R.id.tv_seting_measure_details_B, "field 'tvSetingMeasureDetailsB'", TextView.class);
    target.mrvSpecialSetingOb = Utils.findRequiredViewAsType(source, R.id.mrv_special_seting_ob, "field 'mrvSpecialSetingOb'", MyRecvclerView.class);
    target.rvEtingMeasureDetailsCUA = Utils.findRequiredViewAsType(source, R.id.rv_eting_measure_details_CUA, "field 'rvEtingMeasureDetailsCUA'", MyRecvclerView.class);
    target.ivMessageSetingOb = Utils.findRequiredViewAsType(source, R.id.iv_message_seting_ob, "field 'ivMessageSetingOb'", ImageView.class);
    target.ivMessageSetingMqe = Utils.findRequiredViewAsType(source, R.id.iv_message_seting_mqe, "field 'ivMessageSetingMqe'", ImageView.class);
    target.ivMessageSetingCommon = Utils.findRequiredViewAsType(source, R.id.iv_message_seting_common, "field 'ivMessageSetingCommon'", ImageView.class);
    target.mrvSpecialSetingMqe = Utils.findRequiredViewAsType(source, R.id.mrv_special_seting_mqe, "field 'mrvSpecialSetingMqe'", MyRecvclerView.class);
    // The three header rows (measure, mqe, common) each get their own listener, but all of them
    // call the same onViewClicked, so only the View passed in tells them apart.
    view = Utils.findRequiredView(source, R.id.ll_message_seting_measure, "field 'llMessageSetingMeasure' and method 'onViewClicked'");
    target.llMessageSetingMeasure = Utils.castView(view, R.id.ll_message_seting_measure, "field 'llMessageSetingMeasure'", LinearLayout.class);
    viewMessageSetingMeasure = view;
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // been handled, so a quick double tap calls onViewClicked once. The anonymous listener
    // captures target, which is why unbind must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message_seting_mqe, "field 'llMessageSetingMqe' and method 'onViewClicked'");
    target.llMessageSetingMqe = Utils.castView(view, R.id.ll_message_seting_mqe, "field 'llMessageSetingMqe'", LinearLayout.class);
    viewMessageSetingMqe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message_seting_common, "field 'llMessageSetingCommon' and method 'onViewClicked'");
    target.llMessageSetingCommon = Utils.castView(view, R.id.ll_message_seting_common, "field 'llMessageSetingCommon'", LinearLayout.class);
    viewMessageSetingCommon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The tag radio buttons are bound as plain fields. Clicks are taken on their enclosing rows
    // below, so onViewClicked receives the row, not the button.
    target.rbTagSmall = Utils.findRequiredViewAsType(source, R.id.rb_tag_small, "field 'rbTagSmall'", RadioButton.class);
    target.rbTagMiddle = Utils.findRequiredViewAsType(source, R.id.rb_tag_middle, "field 'rbTagMiddle'", RadioButton.class);
    target.rbTagBig = Utils.findRequiredViewAsType(source, R.id.rb_tag_big, "field 'rbTagBig'", RadioButton.class);
    target.llTag = Utils.findRequiredViewAsType(source, R.id.ll_tag, "field 'llTag'", LinearLayout.class);
    // The measurement radio buttons likewise carry no listener of their own; each has a matching
    // row further down whose click is forwarded.
    target.rbMeasureAOval = Utils.findRequiredViewAsType(source, R.id.rb_measure_a_oval, "field 'rbMeasureAOval'", RadioButton.class);
    target.rbMeasureAFree = Utils.findRequiredViewAsType(source, R.id.rb_measure_a_free, "field 'rbMeasureAFree'", RadioButton.class);
    target.rbMeasureVOval = Utils.findRequiredViewAsType(source, R.id.rb_measure_v_oval, "field 'rbMeasureVOval'", RadioButton.class);
    target.rbMeasureVOvalLine = Utils.findRequiredViewAsType(source, R.id.rb_measure_v_oval_line, "field 'rbMeasureVOvalLine'", RadioButton.class);
    target.rbMeasureVLine1 = Utils.findRequiredViewAsType(source, R.id.rb_measure_v_line1, "field 'rbMeasureVLine1'", RadioButton.class);
    target.rbMeasureVLine2 = Utils.findRequiredViewAsType(source, R.id.rb_measure_v_line2, "field 'rbMeasureVLine2'", RadioButton.class);
    target.rbMeasureVLine3 = Utils.findRequiredViewAsType(source, R.id.rb_measure_v_line3, "field 'rbMeasureVLine3'", RadioButton.class);
    // Tag size rows for small, middle and big, each forwarded to onViewClicked like the header
    // rows.
    view = Utils.findRequiredView(source, R.id.ll_tag_small, "field 'llTagSmall' and method 'onViewClicked'");
    target.llTagSmall = Utils.castView(view, R.id.ll_tag_small, "field 'llTagSmall'", LinearLayout.class);
    viewTagSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tag_middle, "field 'llTagMiddle' and method 'onViewClicked'");
    target.llTagMiddle = Utils.castView(view, R.id.ll_tag_middle, "field 'llTagMiddle'", LinearLayout.class);
    viewTagMiddle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tag_big, "field 'llTagBig' and method 'onViewClicked'");
    target.llTagBig = Utils.castView(view, R.id.ll_tag_big, "field 'llTagBig'", LinearLayout.class);
    viewTagBig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The common row, area, the two A measures, volume and the V measures all follow the same
    // pattern: find, cast, remember, attach.
    view = Utils.findRequiredView(source, R.id.ll_seting_common, "field 'llSetingCommon' and method 'onViewClicked'");
    target.llSetingCommon = Utils.castView(view, R.id.ll_seting_common, "field 'llSetingCommon'", LinearLayout.class);
    viewSetingCommon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_area, "field 'llArea' and method 'onViewClicked'");
    target.llArea = Utils.castView(view, R.id.ll_area, "field 'llArea'", LinearLayout.class);
    viewArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_measure_a_oval, "field 'llMeasureAOval' and method 'onViewClicked'");
    target.llMeasureAOval = Utils.castView(view, R.id.ll_measure_a_oval, "field 'llMeasureAOval'", LinearLayout.class);
    viewMeasureAOval = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_measure_a_free, "field 'llMeasureAFree' and method 'onViewClicked'");
    target.llMeasureAFree = Utils.castView(view, R.id.ll_measure_a_free, "field 'llMeasureAFree'", LinearLayout.class);
    viewMeasureAFree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_volume, "field 'llVolume' and method 'onViewClicked'");
    target.llVolume = Utils.castView(view, R.id.ll_volume, "field 'llVolume'", LinearLayout.class);
    viewVolume = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_measure_v_oval, "field 'llMeasureVOval' and method 'onViewClicked'");
    target.llMeasureVOval = Utils.castView(view, R.id.ll_measure_v_oval, "field 'llMeasureVOval'", LinearLayout.class);
    viewMeasureVOval = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_measure_v_oval_line, "field 'llMeasureVOvalLine' and method 'onViewClicked'");
    target.llMeasureVOvalLine = Utils.castView(view, R.id.ll_measure_v_oval_line, "field 'llMeasureVOvalLine'", LinearLayout.class);
    viewMeasureVOvalLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_measure_v_line1, "field 'llMeasureVLine1' and method 'onViewClicked'");
    target.llMeasureVLine1 = Utils.castView(view, R.id.ll_measure_v_line1, "field 'llMeasureVLine1'", LinearLayout.class);
    viewMeasureVLine1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_measure_v_line2, "field 'llMeasureVLine2' and method 'onViewClicked'");
    target.llMeasureVLine2 = Utils.castView(view, R.id.ll_measure_v_line2, "field 'llMeasureVLine2'", LinearLayout.class);
    viewMeasureVLine2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_measure_v_line3, "field 'llMeasureVLine3' and method 'onViewClicked'");
    target.llMeasureVLine3 = Utils.castView(view, R.id.ll_measure_v_line3, "field 'llMeasureVLine3'", LinearLayout.class);
    viewMeasureVLine3 = view;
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
    // Read into a local so that the check and the nulling below work on the same reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling all thirty-four bound fields stops the activity from holding views after unbind;
    // anything in the activity that reads these fields later sees null.
    target.tvSetingMeasureDetailsB = null;
    target.mrvSpecialSetingOb = null;
    target.rvEtingMeasureDetailsCUA = null;
    target.ivMessageSetingOb = null;
    target.ivMessageSetingMqe = null;
    target.ivMessageSetingCommon = null;
    target.mrvSpecialSetingMqe = null;
    target.llMessageSetingMeasure = null;
    target.llMessageSetingMqe = null;
    target.llMessageSetingCommon = null;
    target.rbTagSmall = null;
    target.rbTagMiddle = null;
    target.rbTagBig = null;
    target.llTag = null;
    target.rbMeasureAOval = null;
    target.rbMeasureAFree = null;
    target.rbMeasureVOval = null;
    target.rbMeasureVOvalLine = null;
    target.rbMeasureVLine1 = null;
    target.rbMeasureVLine2 = null;
    target.rbMeasureVLine3 = null;
    target.llTagSmall = null;
    target.llTagMiddle = null;
    target.llTagBig = null;
    target.llSetingCommon = null;
    target.llArea = null;
    target.llMeasureAOval = null;
    target.llMeasureAFree = null;
    target.llVolume = null;
    target.llMeasureVOval = null;
    target.llMeasureVOvalLine = null;
    target.llMeasureVLine1 = null;
    target.llMeasureVLine2 = null;
    target.llMeasureVLine3 = null;

    // Each listener is detached before its field is cleared, because the listener holds target and
    // would otherwise keep it reachable through the view.
    viewMessageSetingCommon.setOnClickListener(null);
    viewMessageSetingCommon = null;
    viewMessageSetingMeasure.setOnClickListener(null);
    viewMessageSetingMeasure = null;
    viewMessageSetingMqe.setOnClickListener(null);
    viewMessageSetingMqe = null;
    viewTagSmall.setOnClickListener(null);
    viewTagSmall = null;
    viewTagMiddle.setOnClickListener(null);
    viewTagMiddle = null;
    viewTagBig.setOnClickListener(null);
    viewTagBig = null;
    viewMeasureAOval.setOnClickListener(null);
    viewMeasureAOval = null;
    viewMeasureAFree.setOnClickListener(null);
    viewMeasureAFree = null;
    viewArea.setOnClickListener(null);
    viewArea = null;
    viewMeasureVLine1.setOnClickListener(null);
    viewMeasureVLine1 = null;
    viewMeasureVLine2.setOnClickListener(null);
    viewMeasureVLine2 = null;
    viewMeasureVLine3.setOnClickListener(null);
    viewMeasureVLine3 = null;
    viewMeasureVOvalLine.setOnClickListener(null);
    viewMeasureVOvalLine = null;
    viewMeasureVOval.setOnClickListener(null);
    viewMeasureVOval = null;
    viewVolume.setOnClickListener(null);
    viewVolume = null;
    viewSetingCommon.setOnClickListener(null);
    viewSetingCommon = null;

    // Cleared last, so an exception in the steps above leaves target set and the binding still
    // counts as active.
    this.target = null;
  }
}
