/*
 * Connects SettingProbeParamActivity's view fields to the views of a given layout and later clears
 * them again, using Butter Knife helpers. The constructor looks up each required view by id and
 * stores it on the target. It also wires the two section-title rows to the target's onViewClicked
 * through debounced click listeners, and keeps those two rows here so unbind can detach the
 * listeners. unbind may run once after construction: it nulls every field the constructor set,
 * removes both listeners and drops the target, and a second call throws.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * The type parameter lets one binding serve any subclass of the activity, since every field it
 * writes is declared on SettingProbeParamActivity.
 */
public class SettingProbeParamActivity_ViewBinding<T extends SettingProbeParamActivity> implements Unbinder {
  /**
   * Held from construction until unbind; null afterwards marks the binding as cleared, which is
   * what unbind checks first.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on the B title row; the activity holds
   * the same view in its LinearLayout-typed field.
   */
  private View probeParamBTitleView;

  private View probeParamPWTitleView;

  @UiThread
  public SettingProbeParamActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.probeList = Utils.findRequiredViewAsType(source, R.id.probeList, "field 'probeList'", Spinner.class);
    target.checkBodyPartList = Utils.findRequiredViewAsType(source, R.id.checkBodyPartList, "field 'checkBodyPartList'", Spinner.class);
    target.spBGainList = Utils.findRequiredViewAsType(source, R.id.sp_b_gainList, "field 'spBGainList'", Spinner.class);
    target.spBDepthList = Utils.findRequiredViewAsType(source, R.id.sp_b_depthList, "field 'spBDepthList'", Spinner.class);
    target.spBDynamicRangeList = Utils.findRequiredViewAsType(source, R.id.sp_b_dynamicRangeList, "field 'spBDynamicRangeList'", Spinner.class);
    target.spBImageEnhancementList = Utils.findRequiredViewAsType(source, R.id.sp_b_imageEnhancementList, "field 'spBImageEnhancementList'", Spinner.class);
    target.spBCorrelationList = Utils.findRequiredViewAsType(source, R.id.sp_b_correlationList, "field 'spBCorrelationList'", Spinner.class);
    target.spBGrayLevelList = Utils.findRequiredViewAsType(source, R.id.sp_b_grayLevelList, "field 'spBGrayLevelList'", Spinner.class);
    target.spBPseudocolorLevelList = Utils.findRequiredViewAsType(source, R.id.sp_b_pseudocolorLevelList, "field 'spBPseudocolorLevelList'", Spinner.class);
    target.spPwGainList = Utils.findRequiredViewAsType(source, R.id.sp_pw_gainList, "field 'spPwGainList'", Spinner.class);
    target.spPwDynamicRangeList = Utils.findRequiredViewAsType(source, R.id.sp_pw_dynamicRangeList, "field 'spPwDynamicRangeList'", Spinner.class);
    target.spPwPrf = Utils.findRequiredViewAsType(source, R.id.sp_pw_prf, "field 'spPwPrf'", Spinner.class);
    target.spPwBaseLine = Utils.findRequiredViewAsType(source, R.id.sp_pw_base_line, "field 'spPwBaseLine'", Spinner.class);
    target.spPwWallFilter = Utils.findRequiredViewAsType(source, R.id.sp_pw_wall_filter, "field 'spPwWallFilter'", Spinner.class);
    target.spPwAngle = Utils.findRequiredViewAsType(source, R.id.sp_pw_angle, "field 'spPwAngle'", Spinner.class);
    target.spPwTimeScale = Utils.findRequiredViewAsType(source, R.id.sp_pw_time_scale, "field 'spPwTimeScale'", Spinner.class);
    target.spPwLaunchDeflection = Utils.findRequiredViewAsType(source, R.id.sp_pw_launch_deflection, "field 'spPwLaunchDeflection'", Spinner.class);
    target.spPwSamplingVolume = Utils.findRequiredViewAsType(source, R.id.sp_pw_sampling_volume, "field 'spPwSamplingVolume'", Spinner.class);
    target.btProbeParamDefaultSeting = Utils.findRequiredViewAsType(source, R.id.bt_probe_param_default_seting, "field 'btProbeParamDefaultSeting'", Button.class);
    target.llProbeParamB = Utils.findRequiredViewAsType(source, R.id.ll_probeParamB, "field 'llProbeParamB'", LinearLayout.class);
    target.llProbeParamPW = Utils.findRequiredViewAsType(source, R.id.ll_probeParamPW, "field 'llProbeParamPW'", LinearLayout.class);
    // The title row is fetched as a plain View first because the same object serves both as the
    // typed field and as the click target; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.ll_probeParamB_title, "field 'llProbeParamBTitle' and method 'onViewClicked'");
    target.llProbeParamBTitle = Utils.castView(view, R.id.ll_probeParamB_title, "field 'llProbeParamBTitle'", LinearLayout.class);
    probeParamBTitleView = view;
    // Debounced so rapid repeat taps are filtered; the tapped view is passed on so the target's
    // single handler receives which title row was clicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_probeParamPW_title, "field 'llProbeParamPWTitle' and method 'onViewClicked'");
    target.llProbeParamPWTitle = Utils.castView(view, R.id.ll_probeParamPW_title, "field 'llProbeParamPWTitle'", LinearLayout.class);
    probeParamPWTitleView = view;
    // Same forwarding as the B title row, so both rows share one handler on the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.probeParamSetting = Utils.findRequiredViewAsType(source, R.id.probeParamSetting, "field 'probeParamSetting'", ScrollView.class);
    target.ivProbeParamBTitle = Utils.findRequiredViewAsType(source, R.id.iv_probeParamB_title, "field 'ivProbeParamBTitle'", ImageView.class);
    target.ivProbeParamPWTitle = Utils.findRequiredViewAsType(source, R.id.iv_probeParamPW_title, "field 'ivProbeParamPWTitle'", ImageView.class);
    target.llProbeParamPWShow = Utils.findRequiredViewAsType(source, R.id.ll_probeParamPW_show, "field 'llProbeParamPWShow'", LinearLayout.class);
    target.probeName = Utils.findRequiredViewAsType(source, R.id.probeName, "field 'probeName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind, because this.target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.probeList = null;
    target.checkBodyPartList = null;
    target.spBGainList = null;
    target.spBDepthList = null;
    target.spBDynamicRangeList = null;
    target.spBImageEnhancementList = null;
    target.spBCorrelationList = null;
    target.spBGrayLevelList = null;
    target.spBPseudocolorLevelList = null;
    target.spPwGainList = null;
    target.spPwDynamicRangeList = null;
    target.spPwPrf = null;
    target.spPwBaseLine = null;
    target.spPwWallFilter = null;
    target.spPwAngle = null;
    target.spPwTimeScale = null;
    target.spPwLaunchDeflection = null;
    target.spPwSamplingVolume = null;
    target.btProbeParamDefaultSeting = null;
    target.llProbeParamB = null;
    target.llProbeParamPW = null;
    target.llProbeParamBTitle = null;
    target.llProbeParamPWTitle = null;
    target.probeParamSetting = null;
    target.ivProbeParamBTitle = null;
    target.ivProbeParamPWTitle = null;
    target.llProbeParamPWShow = null;
    target.probeName = null;

    // The anonymous listeners capture target, so clearing them drops the views' reference to the
    // activity; the fields are then nulled so this binding holds no views either.
    probeParamBTitleView.setOnClickListener(null);
    probeParamBTitleView = null;
    probeParamPWTitleView.setOnClickListener(null);
    probeParamPWTitleView = null;

    this.target = null;
  }
}
