/*
 * Connects a MeasureKindHolder to its layout. The constructor finds each view by id in source and
 * stores it in the matching holder field, and unbind sets those fields back to null. The binding
 * keeps the holder in target until unbind, which may run only once; a second call throws.
 */
package com.cysario.www.portableultrasoundimagingsystem.Holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class MeasureKindHolder_ViewBinding<T extends MeasureKindHolder> implements Unbinder {
    /**
     * The holder whose fields are written. It becomes null after unbind, and that is how a
     * repeated unbind is detected.
     */
    protected T target;

    @UiThread
    public MeasureKindHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view has the wrong
        // type, and the quoted field name goes into that error. Each id and type here must match
        // the holder's @BindView declaration.
        target.cbMeasureReportName = Utils.findRequiredViewAsType(source, R.id.cb_measure_report_name, "field 'cbMeasureReportName'", TextView.class);
        target.tvMeasureReportTime = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_time, "field 'tvMeasureReportTime'", TextView.class);
        target.tvMeasureReportId = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_id, "field 'tvMeasureReportId'", TextView.class);
        target.tvMeasureReportName = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_name, "field 'tvMeasureReportName'", TextView.class);
        target.tvMeasureReportGender = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_gender, "field 'tvMeasureReportGender'", TextView.class);
        target.tvMeasureReportAge = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_age, "field 'tvMeasureReportAge'", TextView.class);
        target.tvMeasureReportBirth = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_birth, "field 'tvMeasureReportBirth'", TextView.class);
        target.tvMeasureReportRemarks = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_remarks, "field 'tvMeasureReportRemarks'", TextView.class);
        target.tvMeasureReportNum = Utils.findRequiredViewAsType(source, R.id.tv_measure_report_num, "field 'tvMeasureReportNum'", TextView.class);
        // The three lists are looked up as MyRecvclerView, the type the holder declares for them.
        target.rvObMeasureReport = Utils.findRequiredViewAsType(source, R.id.rv_ob_measure_report, "field 'rvObMeasureReport'", MyRecvclerView.class);
        target.rvMeqMeasureReportNotes = Utils.findRequiredViewAsType(source, R.id.rv_meq_measure_notes, "field 'rvMeqMeasureReportNotes'", MyRecvclerView.class);
        target.rvMeqMeasureReport = Utils.findRequiredViewAsType(source, R.id.rv_meq_measure_img, "field 'rvMeqMeasureReport'", MyRecvclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, because the first call has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.cbMeasureReportName = null;
        target.tvMeasureReportTime = null;
        target.tvMeasureReportId = null;
        target.tvMeasureReportName = null;
        target.tvMeasureReportGender = null;
        target.tvMeasureReportAge = null;
        target.tvMeasureReportBirth = null;
        target.tvMeasureReportRemarks = null;
        target.tvMeasureReportNum = null;
        target.rvObMeasureReport = null;
        target.rvMeqMeasureReportNotes = null;
        target.rvMeqMeasureReport = null;

        this.target = null;
    }
}
