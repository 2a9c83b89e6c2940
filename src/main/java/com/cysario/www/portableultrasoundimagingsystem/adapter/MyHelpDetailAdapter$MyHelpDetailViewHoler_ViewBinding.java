/*
 * Attaches a help row holder to its title and body text views in the constructor. unbind() then
 * clears both fields and the target.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class MyHelpDetailAdapter$MyHelpDetailViewHoler_ViewBinding<T extends MyHelpDetailAdapter.MyHelpDetailViewHoler> implements Unbinder {
  protected T target;

  @UiThread
  public MyHelpDetailAdapter$MyHelpDetailViewHoler_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView.
    target.tvMyhelpTitle = Utils.findRequiredViewAsType(source, R.id.tv_myhelp_title, "field 'tvMyhelpTitle'", TextView.class);
    target.tvMyhelpData = Utils.findRequiredViewAsType(source, R.id.tv_myhelp_data, "field 'tvMyhelpData'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Calling unbind() twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvMyhelpTitle = null;
    target.tvMyhelpData = null;

    this.target = null;
  }
}
