/*
 * Binds the print screen's ListView and three buttons, and routes clicks on all three buttons to
 * the activity's single onViewClicked(View), which receives the clicked view to tell them apart.
 * The listeners are ButterKnife DebouncingOnClickListener instances, so further clicks are ignored
 * until the debounce resets. The button views are also kept in private fields. This lets unbind
 * detach their listeners after the target's fields are nulled. It then clears the target, and a
 * second unbind throws IllegalStateException.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class PrintLyaoutActivity_ViewBinding<T extends PrintLyaoutActivity> implements Unbinder {
  protected T target;

  private View viewObReportToImage;

  private View viewObReportSave;

  private View viewObReportDelete;

  @UiThread
  public PrintLyaoutActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.lvObReportPrint = Utils.findRequiredViewAsType(source, R.id.lv_ob_report_print, "field 'lvObReportPrint'", ListView.class);
    // One required lookup serves both the field and the click listener. castView then checks the
    // type for the field alone.
    view = Utils.findRequiredView(source, R.id.bt_ob_report_to_image, "field 'btObReportToImage' and method 'onViewClicked'");
    target.btObReportToImage = Utils.castView(view, R.id.bt_ob_report_to_image, "field 'btObReportToImage'", Button.class);
    viewObReportToImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ob_report_save, "field 'btObReportSave' and method 'onViewClicked'");
    target.btObReportSave = Utils.castView(view, R.id.bt_ob_report_save, "field 'btObReportSave'", Button.class);
    viewObReportSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ob_report_delete, "field 'btObReportDelete' and method 'onViewClicked'");
    target.btObReportDelete = Utils.castView(view, R.id.bt_ob_report_delete, "field 'btObReportDelete'", Button.class);
    viewObReportDelete = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvObReportPrint = null;
    target.btObReportToImage = null;
    target.btObReportSave = null;
    target.btObReportDelete = null;

    // Listeners are removed through the views kept in this binding, because the target's button
    // fields were already nulled above.
    viewObReportToImage.setOnClickListener(null);
    viewObReportToImage = null;
    viewObReportSave.setOnClickListener(null);
    viewObReportSave = null;
    viewObReportDelete.setOnClickListener(null);
    viewObReportDelete = null;

    this.target = null;
  }
}
