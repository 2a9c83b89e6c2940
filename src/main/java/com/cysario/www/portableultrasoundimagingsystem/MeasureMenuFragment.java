/*
 * Shows a measurement toolbar with a button for the current tool, undo, delete, save and backup
 * buttons, and two popup menus of tools inflated from separate layouts. The host activity must
 * implement UiCallbacks.ViewEventListener. onAttach stores the listener and the orientation,
 * onCreateView inflates the toolbar and both popup layouts, and onActivityCreated binds clicks and
 * builds popups sized for that orientation. While the listener reports a measurement in progress,
 * each click becomes a listener call carrying moduleId and a fixed code. Choosing a tool records
 * it in measureType, which picks the current-tool icon and is re-sent to the listener by
 * dispatchMeasureClick when the view is rebuilt.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cysario.www.customercontrol.ToggleImageButton;
import com.cysario.www.util.MeasureModeState;
import com.cysario.www.imageengine.Common.UiCallbacks;

public class MeasureMenuFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Sent as the first argument of every OnFragmentButtonClick and OnFragmentButtonLongClick call
     * from this fragment.
     */
    private final int moduleId = 18;
    public final String tag = "MeasureMenuFragment";
    private UiCallbacks.ViewEventListener listener;
    /**
     * Set only in onAttach. It decides popup sizes in createMeasurePopup and createPwPopup and
     * where onClick shows them, so a new orientation takes effect only after the fragment is
     * attached again.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    private Context context = null;
    private View rootView = null;
    private View measureMenuView;
    private View pwMenuView;
    /**
     * Code of the last chosen tool. The initial 0xffff matches no case in updateCurrentDrawable or
     * dispatchMeasureClick, so before any choice the icon is null and nothing is dispatched.
     */
    private int measureType = 0xffff;
    private ToggleImageButton undoButton = null;
    private ToggleImageButton deleteButton = null;
    private ImageView saveButton = null;
    private PopupWindow measurePopupWindow;
    private PopupWindow pwPopupWindow;
    /**
     * Shows the current tool's icon and opens one of the two popups; both popups uncheck it when
     * dismissed.
     */
    private ToggleImageButton currentUseButton = null;
    private ToggleImageButton backupButton = null;
    private ImageView distanceImageView = null;
    private ImageView areaImageView = null;
    private ImageView volumeImageView = null;
    //ob
    private ImageView measureObImageView;
    //pw
    private ImageView pwFImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_measure_menu, container, false);

        if (null == rootView) {
            Log.e(tag, " onCreateView is null");
        }
        // Both popup layouts are inflated with no parent because they become PopupWindow content
        // rather than part of the fragment's hierarchy; onActivityCreated binds their items.
        measureMenuView = inflater.inflate(R.layout.measure_menu_popupwindow, null);
        if (null == measureMenuView) {
            Log.e(tag, " mMeasure_menu_popupView is null");
        }
        pwMenuView = inflater.inflate(R.layout.measure_pw_menu_popupwindow, null);
        if (null == measureMenuView) {
            Log.e(tag, " mMeasure_menu_popupView is null");
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Buttons are looked up only when the root view exists. updateCurrentDrawable dereferences
        // undoButton and currentUseButton without checks, so the layout must contain those two
        // ids.
        if (null != rootView) {
            undoButton = null;
            deleteButton = null;
            saveButton = null;
            currentUseButton = null;
            backupButton = null;
            currentUseButton = (ToggleImageButton) rootView.findViewById(R.id.currentUseMeasureButton);
            undoButton = (ToggleImageButton) rootView.findViewById(R.id.undoMeasureButton);
            deleteButton = (ToggleImageButton) rootView.findViewById(R.id.delMeasureButton);
            saveButton = (ImageView) rootView.findViewById(R.id.saveButton);
            backupButton = (ToggleImageButton) rootView.findViewById(R.id.backupButton);

            if (null != currentUseButton) {
                currentUseButton.setOnClickListener(this);
            }
            if (null != undoButton) {
                undoButton.setOnClickListener(this);
            }
            if (null != deleteButton) {
                deleteButton.setOnClickListener(this);
            }
            if (null != saveButton)
                saveButton.setOnClickListener(this);

            if (null != saveButton) {
                saveButton.setOnLongClickListener(this);
            }

            if (null != backupButton)
                backupButton.setOnClickListener(this);

            // Restores the icon and re-sends the stored code, so a rebuilt view keeps the
            // previously chosen tool. On first creation measureType is 0xffff, so the icon is set
            // to null and no code is sent.
            updateCurrentDrawable();
            dispatchMeasureClick();
        } else {
            Log.e(tag, " onActivityCreated is null");
        }

        if (null != measureMenuView) {
            distanceImageView = (ImageView) measureMenuView.findViewById(R.id.distanceImageView);
            areaImageView = (ImageView) measureMenuView.findViewById(R.id.areaImageView);
            volumeImageView = (ImageView) measureMenuView.findViewById(R.id.volumeImageView);
            measureObImageView = (ImageView) measureMenuView.findViewById(R.id.iv_measure_ob);

            if (null != distanceImageView) {
                distanceImageView.setOnClickListener(this);
            }
            if (null != areaImageView) {
                areaImageView.setOnClickListener(this);
            }
            if (null != volumeImageView) {
                volumeImageView.setOnClickListener(this);
            }
            if (null != measureObImageView) {
                measureObImageView.setOnClickListener(this);
            }
            // Built only after its items have listeners and only when measureMenuView is non-null,
            // which createMeasurePopup needs.
            createMeasurePopup();
        } else {
            Log.e(tag, " mMeasure_menu_popupView is null");
        }

        if (null != pwMenuView) {
            ImageView hrImageView = (ImageView) pwMenuView.findViewById(R.id.iv_pw_hr_menu);
            ImageView velImageView = (ImageView) pwMenuView.findViewById(R.id.iv_pw_vel_menu);
            pwFImageView = (ImageView) pwMenuView.findViewById(R.id.iv_pw_f_menu);
            if (null != hrImageView) {
                hrImageView.setOnClickListener(this);
            }
            if (null != velImageView) {
                velImageView.setOnClickListener(this);
            }
            if (null != pwFImageView) {
                pwFImageView.setOnClickListener(this);
            }

            // Builds the popup onClick shows for levels outside the measure set; if pwMenuView is
            // null it is never created.
            createPwPopup();
        } else {
            Log.e(tag, " mMeasure_pw_menu_popupView is null");
        }
    }

    @Override
    public void onAttach(Context context) {
        // The context is kept because updateCurrentDrawable loads drawables through it.
        this.context = context;
        super.onAttach(context);
        // A host that does not implement ViewEventListener fails at attach time with a
        // RuntimeException.
        if (context instanceof UiCallbacks.ViewEventListener) {
            listener = (UiCallbacks.ViewEventListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        orientation = context.getResources().getConfiguration().orientation;
    }

    /**
     * @param status update state
     *               0: current module
     *               1: other module
     *               2: state change
     */
    public void updateObVisibility(int status) {
        // Does nothing until onActivityCreated has bound the item. Status 1 hides it, 2 shows it,
        // and 0 shows it only if MeasureModeState.hasPath() is true; any other value leaves
        // visibility unchanged.
        if (null != measureObImageView) {
            if (status == 1) {
                //other item
                measureObImageView.setVisibility(View.GONE);
            } else if (status == 2) {
                //state change
                measureObImageView.setVisibility(View.VISIBLE);
            } else if (status == 0) {
                if (MeasureModeState.hasPath()) {
                    //show ob item
                    measureObImageView.setVisibility(View.VISIBLE);
                } else {
                    measureObImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, onClick ignores every click after detach.
        listener = null;
    }

    @Override
    public void onClick(View view) {
        // Every click, popup items included, is ignored unless the listener is attached and
        // isbeingMeasured() returns true.
        if (listener != null && listener.isbeingMeasured()) {
            switch (view.getId()) {
                // Save sends code 34 with fixed type 1 and true instead of reading the view, since
                // saveButton is a plain ImageView without a button type.
                case R.id.saveButton:
                    //save add media
                    listener.OnFragmentButtonClick(moduleId, 34,
                            1, true);
                    break;

                case R.id.currentUseMeasureButton:
                    //show current use measure menuID
                    updateObVisibility(0);
                    // Levels 1, 33, 50 and 49 open the measure popup; any other level opens the PW
                    // popup. An orientation other than landscape or portrait opens neither.
                    if (MeasureModeState.getLevel() == 1 ||
                            MeasureModeState.getLevel() == 33 ||
                            MeasureModeState.getLevel() == 50 ||
                            MeasureModeState.getLevel() == 49) {
                        switch (orientation) {
                            case Configuration.ORIENTATION_LANDSCAPE:
                                // Landscape anchors the popup at the window's start edge shifted
                                // in by the root view's width; portrait anchors it at the bottom
                                // shifted up by the root view's height.
                                measurePopupWindow.showAtLocation(rootView, Gravity.START,
                                        rootView.getWidth(), 0);
                                break;
                            case Configuration.ORIENTATION_PORTRAIT:
                                measurePopupWindow.showAtLocation(rootView, Gravity.BOTTOM,
                                        0, rootView.getHeight());
                                break;

                        }
                    } else {
                        switch (orientation) {
                            case Configuration.ORIENTATION_LANDSCAPE:
                                pwPopupWindow.showAtLocation(rootView, Gravity.LEFT,
                                        rootView.getWidth(), 0);
                                break;
                            case Configuration.ORIENTATION_PORTRAIT:
                                pwPopupWindow.showAtLocation(rootView, Gravity.BOTTOM,
                                        0, rootView.getHeight());
                                break;

                        }
                    }

                    break;

                case R.id.undoMeasureButton:
                    // Undo, delete and backup forward the ToggleImageButton's own button type and
                    // checked state with codes 51, 52 and 35; the cast holds because these ids
                    // belong to ToggleImageButtons.
                    listener.OnFragmentButtonClick(moduleId, 51,
                            ((ToggleImageButton) view).getButtonType(), ((ToggleImageButton) view).isChecked());
                    break;

                case  R.id.delMeasureButton:
                    listener.OnFragmentButtonClick(moduleId, 52,
                            ((ToggleImageButton) view).getButtonType(), ((ToggleImageButton) view).isChecked());
                    break;

                case R.id.backupButton:
                    listener.OnFragmentButtonClick(moduleId, 35,
                            ((ToggleImageButton) view).getButtonType(), ((ToggleImageButton) view).isChecked());
                    break;
                case R.id.distanceImageView: {
                    // Each popup item follows one order: notify the listener with its code, 0xffff
                    // and false, store the code, refresh the icon, then dismiss, whose listener
                    // unchecks currentUseButton. For example, area sends 49, sets measureType to
                    // 49 and shows area_measure.
                    listener.OnFragmentButtonClick(moduleId, 48,
                            0xffff, false);
                    setMeasureType(48);
                    updateCurrentDrawable();
                    measurePopupWindow.dismiss();
                    break;
                }
                case R.id.areaImageView: {
                    listener.OnFragmentButtonClick(moduleId, 49,
                            0xffff, false);
                    setMeasureType(49);
                    updateCurrentDrawable();
                    measurePopupWindow.dismiss();
                    break;
                }
                case R.id.volumeImageView: {
                    listener.OnFragmentButtonClick(moduleId, 50,
                            0xffff, false);
                    setMeasureType(50);
                    updateCurrentDrawable();
                    measurePopupWindow.dismiss();
                    break;
                }
                case R.id.iv_measure_ob:
                    //Ob measure
                    listener.OnFragmentButtonClick(moduleId, 54,
                            0xffff, false);
                    setMeasureType(54);
                    updateCurrentDrawable();
                    measurePopupWindow.dismiss();
                    break;

                case R.id.iv_pw_hr_menu:
                    // The PW items send 113, 114 and 115 in the same order as the measure items
                    // but dismiss pwPopupWindow.
                    listener.OnFragmentButtonClick(moduleId, 113,
                            0xffff, false);
                    setMeasureType(113);
                    updateCurrentDrawable();
                    pwPopupWindow.dismiss();
                    break;

                case R.id.iv_pw_vel_menu:
                    listener.OnFragmentButtonClick(moduleId, 114,
                            0xffff, false);
                    setMeasureType(114);
                    updateCurrentDrawable();
                    pwPopupWindow.dismiss();
                    break;

                case R.id.iv_pw_f_menu:
                    listener.OnFragmentButtonClick(moduleId, 115,
                            0xffff, false);
                    setMeasureType(115);
                    updateCurrentDrawable();
                    pwPopupWindow.dismiss();
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Only save reacts, sending code 34 with type 1, and isbeingMeasured() is not consulted.
        // Returning true consumes the long press, so Android does not also deliver onClick for it.
        switch (view.getId()) {
            case R.id.saveButton:
                //save add save media
                listener.OnFragmentButtonLongClick(moduleId, 34,
                        1);
                break;
        }
        return true;
    }

    /**
     * Only stores the code and always returns true; the caller must call updateCurrentDrawable for
     * the icon to change.
     */
    public boolean setMeasureType(int ID_Button) {
        measureType = ID_Button;
        return true;
    }

    private void updateCurrentDrawable() {
        Drawable drawable = null;
        // Undo is shown first and only code 54 hides it again, so switching from ob to another
        // tool brings undo back.
        undoButton.setVisibility(View.VISIBLE);
        // Codes 53 and 54 share the ob icon. Any unknown code leaves drawable null, and that null
        // is still passed to both drawable setters of currentUseButton.
        switch ((int) measureType) {
            case 113:
                drawable = context.getResources().getDrawable(R.drawable.measure_hr, null);
                break;
            case 114:
                drawable = context.getResources().getDrawable(R.drawable.measure_vel, null);
                break;
            case 115:
                drawable = context.getResources().getDrawable(R.drawable.measure_f, null);
                break;
            case 48:
                drawable = context.getResources().getDrawable(R.drawable.distance_measure, null);
                break;

            case 49:
                drawable = context.getResources().getDrawable(R.drawable.area_measure, null);
                break;

            case 50:
                drawable = context.getResources().getDrawable(R.drawable.volume_measure, null);
                break;

            case 53:
                drawable = context.getResources().getDrawable(R.drawable.ob_measure, null);
                break;

            case 54:
                drawable = context.getResources().getDrawable(R.drawable.ob_measure, null);
                //no undo button for ob measure
                undoButton.setVisibility(View.GONE);
                break;

            default:
                break;

        }

        currentUseButton.setDefaultDrawable(drawable);
        currentUseButton.setIsPressedDrawable(drawable);
    }

    private void dispatchMeasureClick() {
        // Re-sends the stored code with the same arguments a popup click uses. Codes 48 to 50 and
        // 113 to 115 are sent; 54, 0xffff or any other value sends nothing.
        switch ((int) measureType) {
            case 48:
                listener.OnFragmentButtonClick(moduleId, 48,
                        0xffff, false);
                break;

            case 49:
                listener.OnFragmentButtonClick(moduleId, 49,
                        0xffff, false);
                break;

            case 50:
                listener.OnFragmentButtonClick(moduleId, 50,
                        0xffff, false);
                break;

            case 113:
                listener.OnFragmentButtonClick(moduleId, 113,
                        0xffff, false);
                break;

            case 114:
                listener.OnFragmentButtonClick(moduleId, 114,
                        0xffff, false);
                break;

            case 115:
                listener.OnFragmentButtonClick(moduleId, 115,
                        0xffff, false);
                break;

            default:
                break;

        }
    }

    public boolean isButtonEnabled(int buttonId, boolean isEnabled) {
        // Returns true only for id 34 when saveButton is bound. The isEnabled argument does not
        // affect the result, and no button state is changed.
        boolean validId = false;
        switch (buttonId) {
            case 34:
                if (saveButton != null) {
                    validId = true;
                }
                break;
            default:
                break;
        }

        return validId;
    }

    private void createMeasurePopup() {
        // Landscape popups fill the height and wrap their width; portrait popups fill the width
        // and wrap their height, matching where onClick shows them.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                measurePopupWindow = new PopupWindow(measureMenuView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                measurePopupWindow = new PopupWindow(measureMenuView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                break;

        }
        // Focusable and outside-touchable let a touch outside or the back key close the popup. The
        // dismiss listener then unchecks currentUseButton, so the toggle returns to unchecked
        // however the menu closed.
        measurePopupWindow.setFocusable(true);
        measurePopupWindow.setOutsideTouchable(true);
        measurePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                currentUseButton.setChecked(false);
            }
        });
    }

    private void createPwPopup() {
        // Uses the same orientation sizing and dismiss handling as createMeasurePopup, applied to
        // the PW menu.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                pwPopupWindow = new PopupWindow(pwMenuView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                pwPopupWindow = new PopupWindow(pwMenuView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                break;

        }
        pwPopupWindow.setFocusable(true);
        pwPopupWindow.setOutsideTouchable(true);
        pwPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                currentUseButton.setChecked(false);
            }
        });
    }
}
