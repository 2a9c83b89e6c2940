/*
 * Binds the image, text and layout views of a MyAlertDialog.MyViewHolder from a source view, with
 * no click handling. Each lookup throws, naming the field, if the id is absent or the view has
 * another type.
 */
package com.cysario.www.customercontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class MyAlertDialog$MyViewHolder_ViewBinding<T extends MyAlertDialog.MyViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MyAlertDialog$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivRecycleryItem = Utils.findRequiredViewAsType(source, R.id.iv_recyclery_item, "field 'ivRecycleryItem'", ImageView.class);
    target.tvRecycleryItem = Utils.findRequiredViewAsType(source, R.id.tv_recyclery_item, "field 'tvRecycleryItem'", TextView.class);
    target.llRecycleryItem = Utils.findRequiredViewAsType(source, R.id.ll_recyclery_item, "field 'llRecycleryItem'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails if unbind already ran, since the target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivRecycleryItem = null;
    target.tvRecycleryItem = null;
    target.llRecycleryItem = null;

    // Dropping the target stops this binding from keeping the holder alive.
    this.target = null;
  }
}
