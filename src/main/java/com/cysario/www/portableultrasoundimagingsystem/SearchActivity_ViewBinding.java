/*
 * Binds the views of a SearchActivity layout into that activity's fields through Butter Knife and
 * later releases them. The constructor looks up each required view in the source view by resource
 * id, checks it against the expected widget class and stores it in the matching target field.
 * Calling unbind nulls every one of those fields and forgets the target, so it may be called only
 * once per binding.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind runs; a null here marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public SearchActivity_ViewBinding(T target, View source) {
    // Stored first so that unbind can later find the activity whose fields this constructor fills.
    this.target = target;

    // Each lookup is required: if the id is absent from source or the view is not the given class,
    // the call throws an exception whose message includes the quoted field description.
    target.alertdialogidtext = Utils.findRequiredViewAsType(source, R.id.alertdialogidtext, "field 'alertdialogidtext'", TextView.class);
    target.alertdialogidedoit = Utils.findRequiredViewAsType(source, R.id.alertdialogidedoit, "field 'alertdialogidedoit'", EditText.class);
    target.tvname = Utils.findRequiredViewAsType(source, R.id.tvname, "field 'tvname'", TextView.class);
    target.etname = Utils.findRequiredViewAsType(source, R.id.etname, "field 'etname'", EditText.class);
    target.rbTimeSearchToday = Utils.findRequiredViewAsType(source, R.id.rb_time_search_today, "field 'rbTimeSearchToday'", RadioButton.class);
    target.rbTimeSearchThisweek = Utils.findRequiredViewAsType(source, R.id.rb_time_search_thisweek, "field 'rbTimeSearchThisweek'", RadioButton.class);
    target.rbTimeSearchThismonth = Utils.findRequiredViewAsType(source, R.id.rb_time_search_thismonth, "field 'rbTimeSearchThismonth'", RadioButton.class);
    target.rbTimeSearchChoose = Utils.findRequiredViewAsType(source, R.id.rb_time_search_choose, "field 'rbTimeSearchChoose'", RadioButton.class);
    target.Timetextviewstartdisplay = Utils.findRequiredViewAsType(source, R.id.Timetextviewstartdisplay, "field 'Timetextviewstartdisplay'", TextView.class);
    target.Timebuttonstart = Utils.findRequiredViewAsType(source, R.id.Timebuttonstart, "field 'Timebuttonstart'", Button.class);
    target.Timetextviewenddisplay = Utils.findRequiredViewAsType(source, R.id.Timetextviewenddisplay, "field 'Timetextviewenddisplay'", TextView.class);
    target.Timebuttonend = Utils.findRequiredViewAsType(source, R.id.Timebuttonend, "field 'Timebuttonend'", Button.class);
    target.Searchcancel = Utils.findRequiredViewAsType(source, R.id.Searchcancel, "field 'Searchcancel'", Button.class);
    target.Searchconfirm = Utils.findRequiredViewAsType(source, R.id.Searchconfirm, "field 'Searchconfirm'", Button.class);
    target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", LinearLayout.class);
    // The radio buttons above are looked up on their own as well as through this group, so each
    // has its own field.
    target.rgTimeSearch = Utils.findRequiredViewAsType(source, R.id.rg_time_search, "field 'rgTimeSearch'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise silently null fields that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to its views once the bindings are
    // released.
    target.alertdialogidtext = null;
    target.alertdialogidedoit = null;
    target.tvname = null;
    target.etname = null;
    target.rbTimeSearchToday = null;
    target.rbTimeSearchThisweek = null;
    target.rbTimeSearchThismonth = null;
    target.rbTimeSearchChoose = null;
    target.Timetextviewstartdisplay = null;
    target.Timebuttonstart = null;
    target.Timetextviewenddisplay = null;
    target.Timebuttonend = null;
    target.Searchcancel = null;
    target.Searchconfirm = null;
    target.dialog = null;
    target.rgTimeSearch = null;

    // Cleared last, so any later unbind call fails at the guard above.
    this.target = null;
  }
}
