/*
 * Binds a MyAlertDialog's view fields to views found by resource id in a source hierarchy, and
 * sends clicks on four of them to the dialog's onViewClicked. The constructor fills the target's
 * fields; the findRequired calls throw if a view is missing or has the wrong type. It also keeps
 * its own references to the four clickable views so unbind can detach their listeners. unbind
 * clears all of this and may be called only once, because a second call finds target null and
 * throws.
 */
package com.cysario.www.customercontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class MyAlertDialog_ViewBinding<T extends MyAlertDialog> implements Unbinder {
  /**
   * unbind sets this to null, which also marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Kept apart from the target's field because unbind nulls the target's fields before it removes
   * the listeners.
   */
  private View viewCancel;

  private View viewRetrieve;

  private View viewTitle;

  private View viewItem;

  @UiThread
  public MyAlertDialog_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found as a plain View, cast into the typed field, and
    // the same object then gets the listener.
    View view;
    target.tvListDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_list_dialog_title, "field 'tvListDialogTitle'", TextView.class);
    target.tvListDialogDescribe = Utils.findRequiredViewAsType(source, R.id.tv_list_dialog_describe, "field 'tvListDialogDescribe'", TextView.class);
    target.rvItemDialong = Utils.findRequiredViewAsType(source, R.id.rv_item_dialong, "field 'rvItemDialong'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_item_dialong_cancel, "field 'tvItemDialongICancel' and method 'onViewClicked'");
    target.tvItemDialongICancel = Utils.castView(view, R.id.tv_item_dialong_cancel, "field 'tvItemDialongICancel'", TextView.class);
    viewCancel = view;
    // Debounced, so quick repeated taps do not each reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four clickable views share this handler, so onViewClicked must tell them apart by v.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_item_dialong_retrieve, "field 'tvItemDialongIRetrieve' and method 'onViewClicked'");
    target.tvItemDialongIRetrieve = Utils.castView(view, R.id.tv_item_dialong_retrieve, "field 'tvItemDialongIRetrieve'", TextView.class);
    viewRetrieve = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_list_dialog_title, "field 'llListDialogTitle' and method 'onViewClicked'");
    target.llListDialogTitle = Utils.castView(view, R.id.ll_list_dialog_title, "field 'llListDialogTitle'", LinearLayout.class);
    viewTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_item_dialong, "field 'rlItemDialong' and method 'onViewClicked'");
    target.rlItemDialong = Utils.castView(view, R.id.rl_item_dialong, "field 'rlItemDialong'", RelativeLayout.class);
    viewItem = view;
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
    // Guards against a second unbind, since target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvListDialogTitle = null;
    target.tvListDialogDescribe = null;
    target.rvItemDialong = null;
    target.tvItemDialongICancel = null;
    target.tvItemDialongIRetrieve = null;
    target.llListDialogTitle = null;
    target.rlItemDialong = null;

    // Removing the listeners drops the views' hold on target through the anonymous classes.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewRetrieve.setOnClickListener(null);
    viewRetrieve = null;
    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewItem.setOnClickListener(null);
    viewItem = null;

    // Done last so the target stays usable above and any later unbind call fails at the guard.
    this.target = null;
  }
}
