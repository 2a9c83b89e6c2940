/*
 * Butter Knife view binding for B_ImageShowFragment2. The constructor looks up each view by id in
 * the inflated source view, assigns it to a field of the fragment, and attaches click listeners to
 * three of those views that all call the fragment's onViewClicked. The binding keeps the target
 * and those three clickable views so that a later unbind can null every fragment field and detach
 * the listeners. The constructor runs first; unbind may follow once, since the target is cleared
 * at its end and a second call throws.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.BodyMeasureShortLine;
import com.cysario.www.customercontrol.CenterGridLineView;
import com.cysario.www.customercontrol.ImageShowView;
import com.cysario.www.customercontrol.MeasureView;
import com.cysario.www.customercontrol.MyLinearLayout;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.customercontrol.NoteView;
import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.customercontrol.myseekbar.SignSeekBar;
import com.cysario.www.portableultrasoundimagingsystem.R;

/**
 * The generic T lets a subclass of B_ImageShowFragment2 reuse this binding; every assignment goes
 * to fields declared on T, so those fields must stay non-private for the code to compile.
 */
public class B_ImageShowFragment2_ViewBinding<T extends B_ImageShowFragment2> implements Unbinder {
    /**
     * Holds the bound fragment until unbind; null after unbinding, which is how a repeated unbind
     * is detected.
     */
    protected T target;

    /**
     * References to the three views that got click listeners, kept only so unbind can remove the
     * listeners again.
     */
    private View tvParameterView;
    private View tvFpsView;
    private View imageButtonPlayView;

    /**
     * Must run on the UI thread because it touches views. source is the root of the fragment's
     * layout, and all ids are resolved within it.
     */
    @UiThread
    public B_ImageShowFragment2_ViewBinding(final T target, View source) {
        this.target = target;

        // Each findRequiredViewAsType fails with an exception naming the field if the id is absent
        // from the layout or the view is not of the given class, so a layout change that drops or
        // retypes one of these ids breaks binding at startup.
        target.flBottomButton = Utils.findRequiredViewAsType(source, R.id.fl_bottom_button, "field 'flBottomButton'", FrameLayout.class);
        target.nvBImageshow2 = Utils.findRequiredViewAsType(source, R.id.nv_b_imageshow2, "field 'nvBImageshow2'", NoteView.class);
        target.bmslBImageshow2 = Utils.findRequiredViewAsType(source, R.id.bmsl_b_imageshow2, "field 'bmslBImageshow2'", BodyMeasureShortLine.class);
        target.llBImageshow2TextChange = Utils.findRequiredViewAsType(source, R.id.ll_b_imageshow2_text_change, "field 'llBImageshow2TextChange'", ImageButton.class);
        target.fbBImageshow2Cancel = Utils.findRequiredViewAsType(source, R.id.fb_b_imageshow2_cancel, "field 'fbBImageshow2Cancel'", ImageButton.class);
        target.fbBImageshow2Ok = Utils.findRequiredViewAsType(source, R.id.fb_b_imageshow2_ok, "field 'fbBImageshow2Ok'", ImageButton.class);
        target.llBImageshow2Fab = Utils.findRequiredViewAsType(source, R.id.ll_b_imageshow2_fab, "field 'llBImageshow2Fab'", LinearLayout.class);
        target.isvBImageshow2 = Utils.findRequiredViewAsType(source, R.id.isv_b_imageshow2, "field 'isvBImageshow2'", ImageShowView.class);
        target.mvBImageshow2 = Utils.findRequiredViewAsType(source, R.id.mv_b_imageshow2, "field 'mvBImageshow2'", MeasureView.class);
        target.ivBImageshowLogoMan = Utils.findRequiredViewAsType(source, R.id.iv_b_imageshow_logo_man, "field 'ivBImageshowLogoMan'", ImageView.class);
        target.slgvBImageshow2 = Utils.findRequiredViewAsType(source, R.id.slgv_b_imageshow2, "field 'slgvBImageshow2'", SamplingGateView.class);
        target.cglvBImageshow2 = Utils.findRequiredViewAsType(source, R.id.cglv_b_imageshow2, "field 'cglvBImageshow2'", CenterGridLineView.class);
        target.ivBImageshow2Parameter = Utils.findRequiredViewAsType(source, R.id.iv_b_imageshow2_parameter, "field 'ivBImageshow2Parameter'", ImageView.class);
        // Views with a listener are found and cast in two steps, because the untyped View is also
        // needed for setOnClickListener and for clearing it in unbind.
        View tvParameterView = Utils.findRequiredView(source, R.id.tv_b_imageshow2_parameter, "field 'tvBImageshow2Parameter' and method 'onViewClicked'");
        target.tvBImageshow2Parameter = Utils.castView(tvParameterView, R.id.tv_b_imageshow2_parameter, "field 'tvBImageshow2Parameter'", TextView.class);
        this.tvParameterView = tvParameterView;
        // DebouncingOnClickListener passes on a click only when no earlier click is still pending,
        // so rapid taps do not call onViewClicked repeatedly.
        tvParameterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // All three listeners call the same handler, so onViewClicked must tell the views
                // apart by id.
                target.onViewClicked(view);
            }
        });
        View tvFpsView = Utils.findRequiredView(source, R.id.tv_b_imageshow2_fps, "field 'tvBImageshow2Fps' and method 'onViewClicked'");
        target.tvBImageshow2Fps = Utils.castView(tvFpsView, R.id.tv_b_imageshow2_fps, "field 'tvBImageshow2Fps'", TextView.class);
        this.tvFpsView = tvFpsView;
        tvFpsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.tvBImageshow2LineNumber = Utils.findRequiredViewAsType(source, R.id.tv_b_imageshow2_lineNumber, "field 'tvBImageshow2LineNumber'", TextView.class);
        target.sbBImageshow2LineNumber = Utils.findRequiredViewAsType(source, R.id.sb_b_imageshow2_lineNumber, "field 'sbBImageshow2LineNumber'", AppCompatSeekBar.class);
        View imageButtonPlayView = Utils.findRequiredView(source, R.id.ImageButtonPlay, "field 'ImageButtonPlay' and method 'onViewClicked'");
        target.ImageButtonPlay = Utils.castView(imageButtonPlayView, R.id.ImageButtonPlay, "field 'ImageButtonPlay'", ImageView.class);
        this.imageButtonPlayView = imageButtonPlayView;
        imageButtonPlayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The play button and this replay seek bar are bound separately, so each can be
        // null-checked on its own after unbind.
        target.ReplaySeekBar = Utils.findRequiredViewAsType(source, R.id.ssb_Replay, "field 'ReplaySeekBar'", SignSeekBar.class);
        target.rlReplaySeekBar = Utils.findRequiredViewAsType(source, R.id.rl_ReplaySeekBar, "field 'rlReplaySeekBar'", MyLinearLayout.class);
        target.mrvBImageshow2 = Utils.findRequiredViewAsType(source, R.id.mrv_b_imageshow2, "field 'mrvBImageshow2'", MyRecvclerView.class);
        target.rlBImageshowB = Utils.findRequiredViewAsType(source, R.id.rl_b_imageshow_b, "field 'rlBImageshowB'", RelativeLayout.class);
    }

    /**
     * Callers should call unbind when the fragment's view is destroyed, so the fragment holds no
     * views after that; subclasses overriding it must call super.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        target.flBottomButton = null;
        target.nvBImageshow2 = null;
        target.bmslBImageshow2 = null;
        target.llBImageshow2TextChange = null;
        target.fbBImageshow2Cancel = null;
        target.fbBImageshow2Ok = null;
        target.llBImageshow2Fab = null;
        target.isvBImageshow2 = null;
        target.mvBImageshow2 = null;
        target.ivBImageshowLogoMan = null;
        target.slgvBImageshow2 = null;
        target.cglvBImageshow2 = null;
        target.ivBImageshow2Parameter = null;
        target.tvBImageshow2Parameter = null;
        target.tvBImageshow2Fps = null;
        target.tvBImageshow2LineNumber = null;
        target.sbBImageshow2LineNumber = null;
        target.ImageButtonPlay = null;
        target.ReplaySeekBar = null;
        target.rlReplaySeekBar = null;
        target.mrvBImageshow2 = null;
        target.rlBImageshowB = null;

        // Listeners are removed before the references are dropped, so a view that is still alive
        // no longer holds a listener that captures the fragment.
        tvParameterView.setOnClickListener(null);
        tvParameterView = null;
        tvFpsView.setOnClickListener(null);
        tvFpsView = null;
        imageButtonPlayView.setOnClickListener(null);
        imageButtonPlayView = null;

        // Cleared last so that every step above can still reach the target.
        this.target = null;
    }
}
