/*
 * Binds six views found under a source view to the fields of a
 * MyAlertDialog.CentralAlertDialogViewHolder and sends clicks on three of them to the holder's
 * onClick. The constructor assigns each field. For the three clickable views it also keeps its own
 * reference so that unbind can later detach their listeners. unbind clears the fields, the
 * listeners and then the target, so it can run only once.
 */
package com.cysario.www.customercontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class MyAlertDialog$CentralAlertDialogViewHolder_ViewBinding<T extends MyAlertDialog.CentralAlertDialogViewHolder> implements Unbinder {
  protected T target;

  /**
   * Own references to the clickable views, needed because unbind nulls the target's fields before
   * removing listeners.
   */
  private View view2131821172;

  private View view2131821173;

  private View view2131821168;

  @UiThread
  public MyAlertDialog$CentralAlertDialogViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes this lookup throw, naming the field in the
    // message.
    target.mTvListDialogITitle = Utils.findRequiredViewAsType(source, R.id.tv_list_dialog_i_title, "field 'mTvListDialogITitle'", TextView.class);
    target.mTvListDialogIDescribe = Utils.findRequiredViewAsType(source, R.id.tv_list_dialog_i_describe, "field 'mTvListDialogIDescribe'", TextView.class);
    target.mLlListDialogITitle = Utils.findRequiredViewAsType(source, R.id.ll_list_dialog_i_title, "field 'mLlListDialogITitle'", LinearLayout.class);
    // Looked up as a plain View and then cast, because the same view both fills the field and
    // receives the listener.
    view = Utils.findRequiredView(source, R.id.tv_item_dialong_cancel, "field 'mTvItemDialongICancel' and method 'onClick'");
    target.mTvItemDialongICancel = Utils.castView(view, R.id.tv_item_dialong_cancel, "field 'mTvItemDialongICancel'", TextView.class);
    view2131821172 = view;
    // Debounced so quick repeat taps do not each reach onClick; all three views share one onClick,
    // which must tell them apart by v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_item_dialong_retrieve, "field 'mTvItemDialongIRetrieve' and method 'onClick'");
    target.mTvItemDialongIRetrieve = Utils.castView(view, R.id.tv_item_dialong_retrieve, "field 'mTvItemDialongIRetrieve'", TextView.class);
    view2131821173 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The enclosing layout itself is clickable too, with the same handler.
    view = Utils.findRequiredView(source, R.id.rl_item_dialong_i, "field 'mRlItemDialongI' and method 'onClick'");
    target.mRlItemDialongI = Utils.castView(view, R.id.rl_item_dialong_i, "field 'mRlItemDialongI'", RelativeLayout.class);
    view2131821168 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Precondition: a null target means unbind already ran, so a second call fails here instead of
    // hitting null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvListDialogITitle = null;
    target.mTvListDialogIDescribe = null;
    target.mLlListDialogITitle = null;
    target.mTvItemDialongICancel = null;
    target.mTvItemDialongIRetrieve = null;
    target.mRlItemDialongI = null;

    view2131821172.setOnClickListener(null);
    view2131821172 = null;
    view2131821173.setOnClickListener(null);
    view2131821173 = null;
    view2131821168.setOnClickListener(null);
    view2131821168 = null;

    // Clearing target last marks the binding as released.
    this.target = null;
  }
}
