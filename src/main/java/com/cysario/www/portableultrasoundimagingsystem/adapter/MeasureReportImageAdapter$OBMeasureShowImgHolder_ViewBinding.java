/*
 * Binds the seven views of one measurement-image cell into a
 * MeasureReportImageAdapter.OBMeasureShowImgHolder and releases them. The constructor looks up
 * each required view by id and checks its type. Unbind clears the same fields and drops the holder
 * reference.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class MeasureReportImageAdapter$OBMeasureShowImgHolder_ViewBinding<T extends MeasureReportImageAdapter.OBMeasureShowImgHolder> implements Unbinder {

    protected T target;

    @UiThread
    public MeasureReportImageAdapter$OBMeasureShowImgHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the cell layout lacks the id or has another view class. The field
        // name in the message points to the entry that failed.
        target.patientinfoitem = Utils.findRequiredViewAsType(source, R.id.patientinfoitem, "field 'patientinfoitem'", ImageView.class);
        target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
        target.cbImage = Utils.findRequiredViewAsType(source, R.id.cb_image, "field 'cbImage'", CheckBox.class);
        target.ivFrame = Utils.findRequiredViewAsType(source, R.id.iv_frame, "field 'ivFrame'", ImageView.class);
        target.rlImage = Utils.findRequiredViewAsType(source, R.id.rl_image, "field 'rlImage'", RelativeLayout.class);
        target.patientinfoindex = Utils.findRequiredViewAsType(source, R.id.patientinfoindex, "field 'patientinfoindex'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Only the first unbind succeeds. Later calls find the target already null and throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.patientinfoitem = null;
        target.ivVideo = null;
        target.tvError = null;
        target.cbImage = null;
        target.ivFrame = null;
        target.rlImage = null;
        target.patientinfoindex = null;

        // Dropping the holder reference is what marks this binding as cleared for the check above.
        this.target = null;
    }
}
