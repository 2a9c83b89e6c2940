/*
 * Attaches a PDF page holder to the PhotoView in its layout when constructed. unbind() releases
 * that view and the target.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.photoview.PhotoView;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class MyPDFViewAdapter$MyPDFViewHolder_ViewBinding<T extends MyPDFViewAdapter.MyPDFViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MyPDFViewAdapter$MyPDFViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup throws if the layout lacks the id or the view is not a PhotoView.
    target.ivMyPdfview = Utils.findRequiredViewAsType(source, R.id.iv_my_pdfview, "field 'ivMyPdfview'", PhotoView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A repeated unbind() throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivMyPdfview = null;

    this.target = null;
  }
}
