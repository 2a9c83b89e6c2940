/*
 * Binds the three views of one measure-kind list row into a
 * MainSMeasureKindAdapter.MainMeasureKindHolder and clears them again. The constructor fills the
 * holder's fields, and unbind sets them back to null.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class MainSMeasureKindAdapter$MainMeasureKindHolder_ViewBinding<T extends MainSMeasureKindAdapter.MainMeasureKindHolder> implements Unbinder {

    protected T target;

    @UiThread
    public MainSMeasureKindAdapter$MainMeasureKindHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails at once if the row layout lacks the id or has a different view type,
        // so a layout change shows up when the row is built rather than later as a null field.
        target.cbMainMeasureKind = Utils.findRequiredViewAsType(source, R.id.cb_main_measure_kind, "field 'cbMainMeasureKind'", CheckBox.class);
        target.tvMainMeasureKind = Utils.findRequiredViewAsType(source, R.id.tv_main_measure_kind, "field 'tvMainMeasureKind'", TextView.class);
        target.llMainMeasureKind = Utils.findRequiredViewAsType(source, R.id.ll_main_measure_kind, "field 'llMainMeasureKind'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbind works only once, because the target reference is dropped at the end, so a second
        // call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.cbMainMeasureKind = null;
        target.tvMainMeasureKind = null;
        target.llMainMeasureKind = null;

        this.target = null;
    }
}
