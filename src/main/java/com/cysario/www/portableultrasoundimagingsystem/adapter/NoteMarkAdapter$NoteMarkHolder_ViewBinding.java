/*
 * Binds the frame image, checkbox and container layout of a body-mark row to a
 * NoteMarkAdapter.NoteMarkHolder. The constructor fills the holder fields from the row view, and
 * unbind sets them back to null.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class NoteMarkAdapter$NoteMarkHolder_ViewBinding<T extends NoteMarkAdapter.NoteMarkHolder> implements Unbinder {
  protected T target;

  @UiThread
  public NoteMarkAdapter$NoteMarkHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup throws if iv_frame is missing from the row layout or is not an ImageView;
    // item_cb_image and item_rl_image are checked the same way.
    target.ivFrame = Utils.findRequiredViewAsType(source, R.id.iv_frame, "field 'ivFrame'", ImageView.class);
    target.itemCbImage = Utils.findRequiredViewAsType(source, R.id.item_cb_image, "field 'itemCbImage'", CheckBox.class);
    target.itemRlImage = Utils.findRequiredViewAsType(source, R.id.item_rl_image, "field 'itemRlImage'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivFrame = null;
    target.itemCbImage = null;
    target.itemRlImage = null;

    this.target = null;
  }
}
