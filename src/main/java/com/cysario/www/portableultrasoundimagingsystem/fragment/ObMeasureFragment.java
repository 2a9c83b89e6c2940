/*
 * Shows two measurement lists for the current exam, one built from the OB group and one from the
 * MQE group of the measurement config, plus a popup for editing a list of fetus records attached
 * to the patient's check info. onAttach stores the screen orientation, onCreateView inflates the
 * panel and the popup view, and onActivityCreated builds both adapters, fills them and creates the
 * popup, so these steps must run in that order. State is shared through MyApplication statics: the
 * measure info, the exam map, the selections and the measure type, which the popup holder uses as
 * the 1-based number of the current record, with 0 for none.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.cysario.www.enums.MeasureKind;
import com.cysario.www.measure.MeasureBean;
import com.cysario.www.measure.MeasureTable.MeasureTableItemList.MeasureTableItem;
import com.cysario.www.measure.OBMeasureGroup;
import com.cysario.www.measure.SpecialMeasureInfo;
import com.cysario.www.customercontrol.MyAlertDialog;
import com.cysario.www.customercontrol.MyEditTextWatcher;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.util.MeasureConfigLoader;
import com.cysario.www.util.ResourceHelper;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.CheckInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.OBreportActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.MainSMeasureKindAdapter;
import com.cysario.www.portableultrasoundimagingsystem.adapter.OBMeasureAdapter;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ObMeasureFragment extends Fragment {

    @BindView(R.id.bt_ob_mesaure)
    Button btObMesaure; //bnt 妇科测量按钮 rv 妇科测量isplay
    @BindView(R.id.rv_ob_mesaure)
    MyRecvclerView rvObMesaure;
    /**
     * Lists the chosen OB items; its measureGroup is replaced on each refresh and is read by the
     * popup holder when a record's values are loaded.
     */
    public MainSMeasureKindAdapter obAdapter;
    @BindView(R.id.rv_mu_mesaure)
    MyRecvclerView rvMuMesaure;
    /**
     * Lists the chosen MQE items; only refreshMeasureKinds with kind 0 or 2, or loadMeasureConfig,
     * replace its group.
     */
    public MainSMeasureKindAdapter muAdapter;
    @BindView(R.id.bt_mu_mesaure) //bnt 肌瘤测量按钮 rv 肌瘤测量isplay
            Button btMuMesaure;
    @BindView(R.id.bt_ob_polyembryony) //bnt 多胚胎 poupWindon 多胚胎
            Button btObPolyembryony;
    /**
     * Built by initPopupWindow from popupView; it stays unset until onActivityCreated has run.
     */
    private PopupWindow popupWindow;
    private View popupView;
    Unbinder binder;
    private View rootView;
    private PopupWindowViewHolder popupHolder;
    private cysaRioImageShowMainActivity activity;
    /**
     * Set only in onAttach and not updated on later configuration changes while attached;
     * initPopupWindow and the multi-fetus button read it.
     */
    private int orientation;
    @BindView(R.id.ll_ob) //bnt 妇科总view 
            LinearLayout llOb;
    @BindView(R.id.ll_mu) //bnt 肌瘤总view
            LinearLayout llMu; @BindView(R.id.bt_ob_mesaure_save)
    Button btObMesaureSave;
    @BindView(R.id.bt_ob_mesaure_record)
    Button btObMesaureRecord;
    @BindView(R.id.bt_ob_mesaure_clean)
    Button btObMesaureClean;
    @BindView(R.id.bt_ob_mesaure_clean_all)
    Button btObMesaureCleanAll; @BindView(R.id.ll_ob_mesaure)
    LinearLayout llObMesaure;
    @BindView(R.id.ll_meq_mesaure)
    LinearLayout llMeqMesaure;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ob_mesaure, container, false);//关联布局文件
        binder = ButterKnife.bind(this, rootView);
        // Inflated with attachToRoot false, so it is not added to the fragment's view; it is
        // handed to a PopupWindow later.
        popupView = inflater.inflate(R.layout.fragment_ob_mesaure_popup_window, container, false);//妇科多胎布局

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be cysaRioImageShowMainActivity; this field is used for
        // clearMeasure, saveOBInof and starting the report screen.
        activity = ((cysaRioImageShowMainActivity) getActivity());
        rvObMesaure.setLayoutManager(new GridLayoutManager(activity, 1));  //妇科的activity加载列表
        obAdapter = new MainSMeasureKindAdapter(activity); // 新建适配器
        // Each adapter is told its kind here; its data arrives later through refreshMeasureKinds.
        obAdapter.setSelectedKind(MeasureKind.Measure_OB);
        rvObMesaure.setAdapter(obAdapter);
        rvObMesaure.setCanRecvTouchEvent(true);
        // initRecyclerView installs its own vertical one-column layout manager, which replaces the
        // one set above.
        initRecyclerView(rvObMesaure);

        muAdapter = new MainSMeasureKindAdapter(activity);
        muAdapter.setSelectedKind(MeasureKind.Measure_MQE);
        rvMuMesaure.setLayoutManager(new GridLayoutManager(activity, 1));//肌瘤的activity加载列表
        rvMuMesaure.setAdapter(muAdapter);
        rvMuMesaure.setCanRecvTouchEvent(true);
        initRecyclerView(rvMuMesaure);

        // Passing 0 fills both lists; initPopupWindow comes after because it needs orientation
        // from onAttach and popupView from onCreateView.
        refreshMeasureKinds(0);
        initPopupWindow();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //保存屏幕方向
        Configuration conf = context.getResources().getConfiguration(); //判断屏幕方向
        orientation = conf.orientation;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound fields of this fragment are cleared; the popup holder is bound
        // separately on popupView and is not unbound here.
        binder.unbind();  //清除资源绑定
    }

    /**
     * Parses a JSON measurement config with Gson and assigns the OB and MQE groups found for the
     * exam name straight to the adapters, keeping every item, unlike refreshMeasureKinds, which
     * keeps only chosen items; the parsed info is not stored in MyApplication.
     */
    public void loadMeasureConfig(String config) {
        Gson json = new Gson();
        SpecialMeasureInfo measureInfo = json.fromJson(config, SpecialMeasureInfo.class);
        String nowMeasureKind = MyApplication.getExamName(1);
        obAdapter.measureGroup = measureInfo.findOBMeasure(nowMeasureKind);
        obAdapter.notifyDataSetChanged();
        muAdapter.measureGroup = measureInfo.findMQEMeasure(nowMeasureKind);
        muAdapter.notifyDataSetChanged();
    }

    /**
     * kind selects what to rebuild: 0 both lists, 1 only OB, 2 only MQE; any other value only
     * stores the measure info. Each list gets a new group holding only items with chosen set, so
     * an exam with no group, or a group with null items, gives an empty list. Any exception is
     * printed and swallowed, leaving the adapters with their earlier data.
     */
    public void refreshMeasureKinds(int kind) {
        try {
            // Measure info comes from the copy held in MyApplication, then
            // MeasureConfigLoader.getMeasureConfig, then the loader's default config; the result
            // is stored back so later calls reuse it.
            SpecialMeasureInfo measureInfo = MyApplication.getMeasureInfo();
            if (measureInfo == null) {
                measureInfo = MeasureConfigLoader.getMeasureConfig();
            }
            if (measureInfo == null) {
                measureInfo = MeasureConfigLoader.loadDefaultConfig();
            }
            MyApplication.setMeasureInfo(measureInfo);
            if (kind == 0 || kind == 1) {
                OBMeasureGroup group = measureInfo.findOBMeasure(MyApplication.getExamName(1));
                OBMeasureGroup obMeasureGroup = new OBMeasureGroup(new ArrayList<>());
                if (group != null && group.selectedItems != null) {
                    // The item objects themselves are added, not copies, so the adapter list and
                    // the group returned by findOBMeasure share the same objects.
                    for (OBMeasureGroup.OBSelectedItem item : group.selectedItems) {
                        if (item.chosen) {
                            obMeasureGroup.selectedItems.add(item);
                        }
                    }
                }
                obAdapter.measureGroup = obMeasureGroup;
                obAdapter.notifyDataSetChanged();
            }
            if (kind == 0 || kind == 2) {
                OBMeasureGroup group = measureInfo.findMQEMeasure(MyApplication.getExamName(1));
                OBMeasureGroup obMeasureGroup = new OBMeasureGroup(new ArrayList<>());
                if (group != null && group.selectedItems != null) {
                    for (OBMeasureGroup.OBSelectedItem item : group.selectedItems) {
                        if (item.chosen) {
                            obMeasureGroup.selectedItems.add(item);
                        }
                    }
                }
                muAdapter.measureGroup = obMeasureGroup;
                muAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the shared measure state, rebuilds only the OB list from config and asks the activity
     * to clear its measurement; the MQE list keeps its current group. resetAllMeasure does the
     * same for both lists.
     */
    public void resetObMeasure() {
        clearMeasureState();
        refreshMeasureKinds(1);
        activity.clearMeasure();
    }

    public void resetAllMeasure() {
        clearMeasureState();
        refreshMeasureKinds(0);
        activity.clearMeasure();
    }

    /**
     * Resets the MyApplication measurement state: measure info, exam map (to a new empty map), the
     * OB and MQE selections and the menopause time; the measure type is left as it is. With the
     * measure info nulled, the refreshMeasureKinds call that follows in both reset methods goes to
     * MeasureConfigLoader again when getMeasureInfo returns null.
     */
    public void clearMeasureState() {
        MyApplication.setMeasureInfo((SpecialMeasureInfo) null);
        MyApplication.setExamMap(new LinkedHashMap<String, MeasureTableItem>());
        MyApplication.obSelected = new OBMeasureGroup.OBSelectedItem();
        MyApplication.mqeSelected = new OBMeasureGroup.OBSelectedItem();
        MyApplication.menopauseTime = 0L;

    }

    /**
     * Gives the list a vertical one-column grid with auto-measure, fixed size and nested scrolling
     * off, and lets it receive touch events.
     */
    private void initRecyclerView(MyRecvclerView rv) {
        GridLayoutManager mFormattingGridLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        mFormattingGridLayoutManager.setSmoothScrollbarEnabled(true);
        mFormattingGridLayoutManager.setAutoMeasureEnabled(true);
        rv.setLayoutManager(mFormattingGridLayoutManager);
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        rv.setCanRecvTouchEvent(true);

    }

    public MainSMeasureKindAdapter getObAdapter() {
        return obAdapter;
    }

    public MainSMeasureKindAdapter getMuAdapter() {
        return muAdapter;
    }

    /**
     * Both orientations get the same full-screen popup, sized once here. Focusable lets the
     * popup's EditTexts take input, and outside touches do not dismiss it; the dismiss listener
     * does nothing, and the holder's tv_ob_yes handler is what dismisses it.
     */
    private void initPopupWindow() {
        popupHolder = new PopupWindowViewHolder(popupView, ObMeasureFragment.this);
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: // 横屏
                popupWindow = new PopupWindow(popupView,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                break;
            case Configuration.ORIENTATION_PORTRAIT:// 竖屏
                popupWindow = new PopupWindow(popupView,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                break;
        }

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Dispatches the fragment's buttons: save, clear the current measurement, open the report,
     * clear all, switch between the OB and MQE panels, and open the multi-fetus popup.
     */
    @OnClick({R.id.bt_ob_mesaure_save, R.id.bt_ob_mesaure_clean, R.id.bt_ob_mesaure_record, R.id.bt_ob_mesaure_clean_all, R.id.bt_ob_mesaure, R.id.bt_ob_polyembryony, R.id.bt_mu_mesaure})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.bt_ob_mesaure_save:
                activity.saveOBInof(0L);
                break;
            case R.id.bt_ob_mesaure_clean:
                activity.clearMeasure();
                break;
            case R.id.bt_ob_mesaure_record:
                // The report uses the patient's existing check info when a patient and check info
                // exist and currentCheckNum is not negative; otherwise it gets a new CheckInfo
                // carrying only the stored menopause time.
                CheckInfo info = null;
                if (MyApplication.patientInfo != null && MyApplication.patientInfo.mCheckInofs != null) {
                    if (MyApplication.patientInfo != null && MyApplication.patientInfo.mCheckInofs != null && MyApplication.currentCheckNum >= 0) {
                        info = MyApplication.patientInfo.mCheckInofs;
                    }
                }
                if (info == null) {
                    info = new CheckInfo();
                    info.setMenopauseTime(MyApplication.menopauseTime);
                }

                Intent i1 = new Intent(this.activity, OBreportActivity.class);
                // The patient is sent inside a one-element list under PatientInfoPrint, even when
                // patientInfo is null.
                ArrayList list = new ArrayList<>();
                list.add(MyApplication.patientInfo);
                i1.putExtra("checkInof", info);
                i1.putExtra("PatientInfoPrint", list);
                //记录屏幕方向
                MyApplication.savedOrientation = cysaRioImageShowMainActivity.nowOrientation;
                activity.startActivity(i1);
                break;
            case R.id.bt_ob_mesaure_clean_all:
                resetAllMeasure();
                break;
            case R.id.bt_ob_mesaure:
                // Shows the OB panel and hides the MQE one, then swaps frame, button backgrounds
                // and text colors so the OB button looks selected; the bt_mu_mesaure case below is
                // the mirror image.
                llMeqMesaure.setVisibility(View.GONE);
                llObMesaure.setVisibility(View.VISIBLE);
                llOb.setBackgroundResource(R.drawable.background_frame_bull);
                llMu.setBackgroundResource(R.color.colorTransparent);
                btObMesaure.setBackgroundResource(R.drawable.background_button_selected);
                btMuMesaure.setBackgroundResource(R.drawable.shape_frame_ob_button_item);
                btObMesaure.setBackgroundResource(R.drawable.shape_frame_ob_button_finish);
                btMuMesaure.setTextColor(getResources().getColor(R.color.color_ob_list2));
                btObMesaure.setTextColor(getResources().getColor(R.color.color_ob_list));
                break;
            case R.id.bt_ob_polyembryony:
                // Without a patient check info there are no records to edit, so the popup is not
                // shown.
                if (MyApplication.patientInfo == null || MyApplication.patientInfo.mCheckInofs == null) {
                    break;
                }
                switch (orientation) {
                    case Configuration.ORIENTATION_LANDSCAPE: // 横屏
                        // The popup is shown before it is filled; showItems receives the list
                        // returned by getoBMeasureInof, and the holder adds to and removes from
                        // that same list.
                        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                        popupHolder.showItems(popupWindow, MyApplication.patientInfo.mCheckInofs.getoBMeasureInof());
                        break;
                    case Configuration.ORIENTATION_PORTRAIT:// 竖屏
                        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                        popupHolder.showItems(popupWindow, MyApplication.patientInfo.mCheckInofs.getoBMeasureInof());
                        break;
                }
                break;
            case R.id.bt_mu_mesaure:
                llObMesaure.setVisibility(View.GONE);
                llMeqMesaure.setVisibility(View.VISIBLE);
                llMu.setBackgroundResource(R.drawable.background_frame_bull);
                llOb.setBackgroundResource(R.color.colorTransparent);
                btMuMesaure.setBackgroundResource(R.drawable.shape_frame_ob_button_finish);
                btObMesaure.setBackgroundResource(R.drawable.shape_frame_ob_button_item);
                btMuMesaure.setTextColor(getResources().getColor(R.color.color_ob_list));
                btObMesaure.setTextColor(getResources().getColor(R.color.color_ob_list2));
                break;
        }
    }

    /**
     * Adds space to the left, right and bottom of each item and to the top of the first only, so
     * neighbours are separated by one space. With space 8, the first item gets 8 above and every
     * item 8 below, giving 8 between items rather than 16.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }

    //多胎弹窗的控件与编辑逻辑
    public static class PopupWindowViewHolder {
        @BindView(R.id.tv_ob_title)
        TextView tvObTitle; //多胞胎的页面
        @BindView(R.id.tv_ob_disease)
        TextView tvObDisease;
        @BindView(R.id.tv_ob_disease_num)
        TextView tvObDiseaseNum;
        @BindView(R.id.tv_ob_remark)
        TextView tvObRemark;
        @BindView(R.id.tv_ob_remark_num)
        TextView tvObRemarkNum;
        @BindView(R.id.tv_ob_yes)
        TextView tvObYes;
        @BindView(R.id.tv_ob_delete)
        TextView tvObDelete;
        @BindView(R.id.tv_ob_add)
        TextView tvObAdd;
        @BindView(R.id.tv_ob_confirm)
        TextView tvObConfirm;
        @BindView(R.id.tv_ob_num)
        TextView tvObNum;
        @BindView(R.id.tv_ob_not_pregnant)
        TextView tvObNotPregnant;
        @BindView(R.id.tv_ob_pointout)
        TextView tvObPointout;
        @BindView(R.id.sv_ob_polyembryony)
        LinearLayout svObPolyembryony;
        @BindView(R.id.rg_ob_sex)
        RadioGroup rgObSex;
        @BindView(R.id.et_ob_sdisease)
        EditText etObSdisease;
        @BindView(R.id.et_ob_remark)
        EditText etObRemark;
        @BindView(R.id.rb_ob_male)
        RadioButton rbObMale;
        @BindView(R.id.rb_ob_female)
        RadioButton rbObFemale;
        @BindView(R.id.rb_ob_unknow)
        RadioButton rbObUnknow;
        @BindView(R.id.rv_ob_inof)
        RecyclerView rvObInof;
        @BindView(R.id.ll_ob_item)
        LinearLayout llObItem;

        private GridLayoutManager mLayoutManager;
        private OBMeasureAdapter adapter;
        /**
         * Used to reach obAdapter and resetObMeasure when a record's measurements are loaded or
         * cleared.
         */
        private ObMeasureFragment fragment;
        /**
         * Set by showItems and dismissed by the tv_ob_yes handler.
         */
        PopupWindow popupWindow;
        private Activity activity;
        /**
         * The record list from the last showItems call; add, delete and not-pregnant change it in
         * place.
         */
        ArrayList<MeasureBean> items;

        /**
         * Binds the popup views to this holder and attaches a watcher to each text field together
         * with its counter view.
         */
        PopupWindowViewHolder(final View view, ObMeasureFragment fragment) {
            this.fragment = fragment;
            activity = fragment.getActivity();
            ButterKnife.bind(this, view);
            etObSdisease.addTextChangedListener(new MyEditTextWatcher(500, tvObDiseaseNum, etObSdisease));
            etObRemark.addTextChangedListener(new MyEditTextWatcher(500, tvObRemarkNum, etObRemark));
        }

        /**
         * The adapter, spacing decoration and layout manager are made on the first call only, so
         * the decoration is not added again on later openings; later calls just swap in the list.
         * On the first call the edit panel stays hidden for an empty list and otherwise shows with
         * the title for record 1, without loading that record's fields. The total count is
         * refreshed every time.
         */
        private void showItems(PopupWindow popup, ArrayList<MeasureBean> list) {
            this.popupWindow = popup;
            this.items = list;
            if (adapter == null) {
                adapter = new OBMeasureAdapter(activity, this);
                adapter.setChildList(list);
                rvObInof.addItemDecoration(new SpacesItemDecoration(8)); //间距8的设置
                mLayoutManager = new GridLayoutManager(activity, 1);
                rvObInof.setLayoutManager(mLayoutManager);
                rvObInof.setAdapter(adapter);
                if (adapter.getItemCount() == 0) {
                    llObItem.setVisibility(View.INVISIBLE);
                } else {
                    llObItem.setVisibility(View.VISIBLE);
                    tvObTitle.setText(ResourceHelper.getString(R.string.OBMeasureNum_1, 1));
                }

            } else {
                adapter.setChildList(list);
                adapter.notifyDataSetChanged();
            }
            tvObNum.setText(ResourceHelper.getString(R.string.OBMeasureAllNum, adapter.getItemCount()));
        }

        @OnClick({R.id.tv_ob_title, R.id.tv_ob_confirm, R.id.tv_ob_disease_num, R.id.tv_ob_remark, R.id.tv_ob_remark_num, R.id.tv_ob_add, R.id.tv_ob_delete, R.id.tv_ob_not_pregnant,
                R.id.tv_ob_yes, R.id.tv_ob_cancel})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                // Acts only when records exist, and only after the user picks the dialog's second
                // button.
                case R.id.tv_ob_not_pregnant:  //未孕：清空所有胎儿数据
                    if (items != null && items.size() > 0) {
                        MyAlertDialog dialog = new MyAlertDialog(activity, null);
                        dialog.showCentralAlertDialog("", ResourceHelper.getString(R.string.OBMeasureDeleteMark), new MyAlertDialog.OnCentralAlertDialogButtonClick() {
                            @Override
                            public void onButton1Click(AlertDialog alertDialog) {

                            }

                            @Override
                            public void onButton2Click(AlertDialog alertDialog) {
                                // setExamMap(null) is followed by resetObMeasure, whose
                                // clearMeasureState sets the exam map again to a new empty map, so
                                // the empty map is what remains. Measure type 0 means no current
                                // record.
                                items.clear();
                                adapter.setChildList(items);
                                adapter.notifyDataSetChanged();
                                MyApplication.setMeasureType(0);
                                MyApplication.setExamMap((LinkedHashMap<String, MeasureTableItem>) null);
                                fragment.resetObMeasure();
                                fragment.obAdapter.notifyDataSetChanged();
                                tvObNum.setText(ResourceHelper.getString(R.string.OBMeasureAllNum, 0));
                                llObItem.setVisibility(View.INVISIBLE);
                            }
                        });

                    }
                    break;
                // Closes the popup without saving the open record; tv_ob_cancel below only hides
                // the edit panel, also without saving.
                case R.id.tv_ob_yes:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.tv_ob_cancel://点击取消的句柄
                    hideItemPanel();
                    break;
                case R.id.tv_ob_delete://点击删除的句柄
                    deleteCurrentItem();
                    break;
                case R.id.tv_ob_confirm://点击确定的句柄

                    // false skips the unsaved-changes dialog and writes the form into the current
                    // record at once; hiding the panel afterwards makes the next showItem call
                    // skip its save step.
                    saveCurrentItem(false);
                    llObItem.setVisibility(View.INVISIBLE);
                    break;
                case R.id.tv_ob_add: //添加一组胎儿数据
                    // The new empty record is appended, then showItem runs with the old measure
                    // type, so its save step stores the form into the previously open record
                    // (asking first if it changed) before the form is loaded from the new one.
                    // Only then does the measure type become the count: with two records and
                    // record 1 open, record 1 is saved, and record 3 is added and becomes current.
                    MeasureBean item = new MeasureBean();
                    items.add(item);
                    adapter.setChildList(items);
                    showItem(item, MyApplication.getMeasureType());

                    MyApplication.setMeasureType(adapter.getItemCount());
                    MyApplication.setExamMap(item.getObMeasureInof());
                    tvObNum.setText(ResourceHelper.getString(R.string.OBMeasureAllNum, adapter.getItemCount()));
                    tvObTitle.setText(ResourceHelper.getString(R.string.OBMeasureNum_1, adapter.getItemCount()));
                    adapter.notifyDataSetChanged();
                    rvObInof.scrollToPosition(adapter.getItemCount() - 1);//滚动到最后一项
                    break;
            }

        }

        /**
         * Removes the current record, numbered by the measure type. With measure type 3 and two
         * records, index 2 is clamped to 1, so the second record goes. Nothing happens with no
         * records or measure type 0. Afterwards the last remaining record becomes current; with
         * none left the OB measurement is reset and the panel hidden.
         */
        private void deleteCurrentItem() {  //点击了删除的事件
            int index = MyApplication.getMeasureType() - 1;

            if (index >= items.size()) {
                index = items.size() - 1;
            }

            if (items.size() == 0) {
                return;
            }

            if (index < 0) {
                return;
            }
            items.remove(index);
            adapter.setChildList(items);
            adapter.notifyDataSetChanged();

            int lastIndex = adapter.getItemCount();

            MyApplication.setMeasureType(lastIndex);

            if (lastIndex == 0) {
                MyApplication.setExamMap((LinkedHashMap<String, MeasureTableItem>) null);
                fragment.resetObMeasure();
                fragment.obAdapter.notifyDataSetChanged();
                llObItem.setVisibility(View.INVISIBLE);
            } else {
                MeasureBean lastItem = items.get(lastIndex - 1);
                MyApplication.setExamMap(lastItem.getObMeasureInof());
                // The panel is hidden before showItem so that showItem's save step is skipped,
                // keeping the deleted record's form contents out of the record now shown.
                llObItem.setVisibility(View.INVISIBLE);
                showItem(lastItem, lastIndex);
                rvObInof.scrollToPosition(lastIndex - 1);//滚动到最后一项
            }
            tvObNum.setText(ResourceHelper.getString(R.string.OBMeasureAllNum, lastIndex));

        }

        private void hideItemPanel() {
            llObItem.setVisibility(View.INVISIBLE);
        }

        /**
         * Writes the edit form into the record numbered by the measure type, clamped to the list
         * size; 0 means no current record, and nothing is saved. It writes only while the panel is
         * visible. With backgroundSave true and any field differing, a dialog asks first; a null
         * stored field counts as different. Measure type 2 with three records saves into
         * items.get(1).
         */
        private void saveCurrentItem(boolean backgroundSave) {
            //限制当前序号最大为items.size()
            int index = MyApplication.getMeasureType();

            if (index > items.size()) {
                index = items.size();
            }
            int lastIndex = index;

            if (lastIndex == 0) {
                return;
            }

            if (llObItem.getVisibility() == View.VISIBLE && items != null) {
                final MeasureBean item = items.get(index - 1);

                if (item == null) {
                    return;
                }

                final String disease = etObSdisease.getText().toString().trim();
                final String remarks = etObRemark.getText().toString().trim();

                // With no radio button checked, the sex stays an empty string.
                String sex = "";
                switch (rgObSex.getCheckedRadioButtonId()) {
                    case R.id.rb_ob_female:
                        sex = "F";
                        break;
                    case R.id.rb_ob_male:
                        sex = "M";
                        break;
                    case R.id.rb_ob_unknow:
                        sex = "U";
                        break;
                }
                final String s = sex;
                // The dialog does not block: showItem goes on loading another record while it is
                // open, so the form values and the record are captured in final locals, and the
                // second button writes them into that earlier record, not into what the form then
                // shows. The first button writes nothing.
                if (backgroundSave && (!sex.equals(item.getSex()) || !disease.equals(item.getDisease()) || !remarks.equals(item.getRemarks()))) {
                    //只有在切换到另一组时,If statement才会为true
                    MyAlertDialog dialog = new MyAlertDialog(activity, null);
                    dialog.showCentralAlertDialog(null, ResourceHelper.getString(R.string.OBMeasureSaveMarkedWords),
                            ResourceHelper.getString(R.string.OBMeasureUnSave),
                            ResourceHelper.getString(R.string.OBMeasureSave),
                            new MyAlertDialog.OnCentralAlertDialogButtonClick() {
                                @Override
                                public void onButton1Click(AlertDialog alertDialog) {
                                }

                                @Override
                                public void onButton2Click(AlertDialog alertDialog) {
                                    item.setSex(s);
                                    item.setDisease(disease);
                                    item.setRemarks(remarks);
                                    adapter.notifyDataSetChanged();
                                    alertDialog.dismiss();
                                }
                            });
                } else {
                    item.setSex(s);
                    item.setDisease(disease);
                    item.setRemarks(remarks);
                    adapter.notifyDataSetChanged();
                }
            } else {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Saves the open record first, with a prompt if it changed, then makes the given record
         * current: shows the panel, sets the measure type to index, and fills the title, the text
         * fields and the sex buttons before loading its measurements. Any stored sex other than F
         * or M checks the unknown button.
         */
        public void showItem(MeasureBean item, int index) {
            saveCurrentItem(true);

            if (llObItem.getVisibility() == View.INVISIBLE) {
                llObItem.setVisibility(View.VISIBLE);
            }

            //设置全局index值
            MyApplication.setMeasureType(index);

            tvObTitle.setText(ResourceHelper.getString(R.string.OBMeasureNum_1, index));

            etObSdisease.setText(item.getDisease());
            etObRemark.setText(item.getRemarks());

            if ("F".equals(item.getSex())) {
                rbObFemale.setChecked(true);
            } else if ("M".equals(item.getSex())) {
                rbObMale.setChecked(true);
            } else {
                rbObUnknow.setChecked(true);
            }

            applyMeasureData(item);
        }

        /**
         * resetObMeasure must run before setExamMap, because its clearMeasureState replaces the
         * exam map with an empty one and it rebuilds the OB group. The record's table is then
         * stored, and each OB item whose name is a key in it takes that entry's Value; items with
         * no entry keep the value from the rebuilt config. If the rebuilt group is missing, it
         * returns before storing the table, leaving the empty map.
         */
        private void applyMeasureData(MeasureBean item) {
            LinkedHashMap<String, MeasureTableItem> table = item.getObMeasureInof();
            fragment.resetObMeasure();
            OBMeasureGroup group = fragment.obAdapter.measureGroup;

            if (group == null || group.selectedItems == null) {
                return;
            }

            MyApplication.setExamMap(table);

            for (OBMeasureGroup.OBSelectedItem obItem : group.selectedItems) {
                if (table.containsKey(obItem.name)) {
                    MeasureTableItem measureTableItem = table.get(obItem.name);
                    obItem.value = measureTableItem.Value;
                }
            }

            fragment.obAdapter.notifyDataSetChanged();
        }

    }


}
