/*
 * Builds the imaging screen's main menu bar and its four popup menus, and turns every button press
 * into a numeric call on the host's UiCallbacks.ViewEventListener. onAttach runs first: it stores
 * the listener and reads the orientation that later decides each popup's size and position.
 * onCreateView inflates the bar and the four detached popup layouts. onActivityCreated then finds
 * the buttons in those layouts, registers this fragment as their listener and wraps each popup
 * layout in a PopupWindow. At click time, MeasureModeState's level, MyApplication's probe, exam
 * and screen data, and the host activity's freeze flag decide which popup opens, which items are
 * enabled and which icon the sidebar button shows.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Context;
import android.content.res.Configuration;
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
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.MeasureModeState;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.UiCallbacks;

/**
 * One OnClickListener serves views from five separately inflated layouts, so onClick tells them
 * apart only by view id. A click on a view whose id matches no case is silently ignored.
 */
public class MainMenuFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Set in onAttach and cleared in onDetach; onClick drops every click while it is null.
     */
    private UiCallbacks.ViewEventListener listener;
    /**
     * Host activity cast in onActivityCreated; onClick reads its getInstance.isFreeze to block
     * mode changes.
     */
    private cysaRioImageShowMainActivity activity;

    /**
     * Sent as the first argument of every listener call made from this fragment.
     */
    private final int fragmentId = 16;
    private final String logTag="ObMeasureFragment";
    /**
     * Read once in onAttach and never refreshed, so all four popups keep the size and anchor
     * chosen for the orientation at attach time.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    private View rootView = null;
    /**
     * The popup layouts are inflated without a parent here and only wrapped in PopupWindows once
     * onActivityCreated runs.
     */
    private View measureMenuView;
    private View measurePwMenuView;
    private View noteMenuView;
    private View modelMenuView;

    /**
     * Created by the init methods and shown or dismissed from onClick; each one's dismiss listener
     * clears the selected state of the button that opened it.
     */
    private PopupWindow measurePopup;
    private PopupWindow measurePwPopup;
    private PopupWindow notePopup;
    private PopupWindow modelPopup;

    private ImageView menuSidebarButton = null;
    private ToggleImageButton freezeButton = null;
    private ImageView saveButton = null;

    private ImageView measureButton = null;
    private ImageView noteButton = null;

    /**
     * Kept as fields because they are changed after setup: measureObImage by
     * updateObMeasureVisibility, and the two model items each time the model popup opens.
     */
    private ImageView measureObImage;
    private ImageView modelPwImage;
    private ImageView modelTbImage;
    private ImageView pwFImage;

    public MainMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_main_menu, container, false);

        if(rootView==null) {Log.e(logTag," onCreateView is null");}
        // With a null root the XML root's layout width and height are not applied; each
        // PopupWindow is given explicit dimensions in its init method instead.
        measureMenuView = inflater.inflate(R.layout.measure_menu_popupwindow,null);
        if(measureMenuView==null) {Log.e(logTag," mMeasure_menu_popupView is null");}
        measurePwMenuView = inflater.inflate(R.layout.measure_pw_menu_popupwindow,null);
        if(measureMenuView==null) {Log.e(logTag," mMeasure_menu_pw_popupView is null");}
        noteMenuView = inflater.inflate(R.layout.note_menu_popupwindow,null);
        if(noteMenuView==null) {Log.e(logTag," mNote_menu_popupView is null");}
        modelMenuView = inflater.inflate(R.layout.model_menu_popupwindow,null);
        if(noteMenuView==null) {Log.e(logTag," mNote_menu_popupView is null");}
        return rootView;
    }

    /**
     * Maps MeasureModeState.getLevel() to the sidebar icon: 33 or 34 gives model_pw, 49 or 50
     * gives ic_towb, and 1 or any other level gives model_b. For example, level 50 shows ic_towb.
     * Before onActivityCreated has looked up the button, the call has no effect.
     */
    public void updateModeIcon()// 根据选择的模式进行相应的显示
    {
        if(menuSidebarButton != null) {
            if ((MeasureModeState.getLevel()==34) || (MeasureModeState.getLevel() ==33)) {
                LogUtils.logInfo(logTag,"选择的模式为 PW");
                menuSidebarButton.setImageResource(R.drawable.model_pw);
            }else if((MeasureModeState.getLevel()==49) || (MeasureModeState.getLevel() ==50)) {
                LogUtils.logInfo(logTag,"选择的模式为 双B");
                menuSidebarButton.setImageResource(R.drawable.ic_towb);
            }
            else if(MeasureModeState.getLevel()==1) {
                LogUtils.logInfo(logTag,"选择的模式为 B");
                menuSidebarButton.setImageResource(R.drawable.model_b);
            }
            else {
                menuSidebarButton.setImageResource(R.drawable.model_b);
                LogUtils.logInfo(logTag,"选择的模式为 B");
            }
        }
    }

    // 1 hides the OB measure entry, 2 shows it, 0 follows the current mode state
    public void updateObMeasureVisibility(int val)
    {
        // Values other than 0, 1 or 2 leave visibility unchanged. Nothing happens until the
        // measure popup's view has been looked up.
        if((measureObImage!=null ))
        {
            if(val==1)
            {
                measureObImage.setVisibility(View.GONE);
            }
            else if(val==2)
            {
                measureObImage.setVisibility(View.VISIBLE);
            }
            else if(val==0)
            {
                // In mode 0 the entry is shown only while MeasureModeState reports a path;
                // otherwise it is removed from the layout with GONE.
                if(MeasureModeState.hasPath())
                {
                    measureObImage.setVisibility(View.VISIBLE);
                }
                else
                {
                    measureObImage.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (cysaRioImageShowMainActivity)getActivity();

        if(rootView != null) {
            menuSidebarButton = (ImageView) rootView.findViewById(R.id.menuSidebarButton);
            // Runs right after the lookup, so the sidebar shows the current level's icon as soon
            // as the views exist.
            updateModeIcon();
            freezeButton = (ToggleImageButton) rootView.findViewById(R.id.freezeButton);
            saveButton = (ImageView) rootView.findViewById(R.id.saveButton);

            measureButton = (ImageView) rootView.findViewById(R.id.measureButton);

            noteButton = (ImageView) rootView.findViewById(R.id.noteButton);

            // Each listener is registered only if its view was found, so a layout without a given
            // button does not stop setup.
            if (menuSidebarButton != null) {      
                menuSidebarButton.setOnClickListener(this);
            }
            if (freezeButton != null) {
                freezeButton.setOnClickListener(this);
            }
            if (saveButton != null) {
                saveButton.setOnClickListener(this);
            }
            // The save button also takes long presses, which onLongClick reports through
            // OnFragmentButtonLongClick.
            if (saveButton != null) {
                saveButton.setOnLongClickListener(this);
            }

            if (measureButton != null) {
                measureButton.setOnClickListener(this);
            }
            if (noteButton != null) {
                noteButton.setOnClickListener(this);
            }
        }
        else {            Log.e(logTag," onActivityCreated is null");
        }

        // For each popup, the order is the same: find its items, register this fragment on them,
        // then build the PopupWindow. This works because orientation was already set in onAttach.
        if(measureMenuView!=null) {
            ImageView distanceImage;
            ImageView areaImage;
            ImageView volumeImage;

            distanceImage = (ImageView)measureMenuView.findViewById(R.id.distanceImageView);
            areaImage = (ImageView)measureMenuView.findViewById(R.id.areaImageView);
            volumeImage = (ImageView)measureMenuView.findViewById(R.id.volumeImageView);
            // Stored in a field so that updateObMeasureVisibility can show or hide this entry each
            // time a popup is opened.
            measureObImage = (ImageView)measureMenuView.findViewById(R.id.iv_measure_ob);

            if(distanceImage!=null)
            {
                distanceImage.setOnClickListener(this);
            }
            if(areaImage!=null)
            {
                areaImage.setOnClickListener(this);
            }
            if(volumeImage!=null)
            {
                volumeImage.setOnClickListener(this);
            }

            if(measureObImage != null)
            {
                measureObImage.setOnClickListener(this);
            }

            initMeasurePopup();
        }else {
            Log.e(logTag," mMeasure_menu_popupView is null");
        }
        // These are the PW measurement items; they open from the measure button only when the
        // level is 34.
        if(measurePwMenuView!=null) {
            ImageView hrImage;
            ImageView vImage;


            hrImage = (ImageView)measurePwMenuView.findViewById(R.id.iv_pw_hr_menu);
            vImage = (ImageView) measurePwMenuView.findViewById(R.id.iv_pw_vel_menu);
            pwFImage = (ImageView) measurePwMenuView.findViewById(R.id.iv_pw_f_menu);


            if(hrImage!=null)
            {
                hrImage.setOnClickListener(this);
            }
            if(vImage!=null)
            {
                vImage.setOnClickListener(this);
            }
            if(pwFImage!=null)
            {
                pwFImage.setOnClickListener(this);
            }

            initMeasurePwPopup();
        }else {
            Log.e(logTag," mMeasure_pw_menu_popupView is null");
        }

        // These are the annotation items, shown by the note button; each reports its own type code
        // when picked.
        if(noteMenuView!=null) {
            ImageView rectangleImage;
            ImageView ellipseImage;
            ImageView arrowImage;
            ImageView textImage;
            ImageView bodymarkImage;

            rectangleImage = (ImageView)noteMenuView.findViewById(R.id.rectangleImageView);
            ellipseImage = (ImageView)noteMenuView.findViewById(R.id.ellipseImageView);
            arrowImage = (ImageView)noteMenuView.findViewById(R.id.arrowImageView);

            textImage = (ImageView)noteMenuView.findViewById(R.id.textImageView);
            bodymarkImage = (ImageView)noteMenuView.findViewById(R.id.bodymarkImageView);


            if(rectangleImage!=null)
            {
                rectangleImage.setOnClickListener(this);
            }
            if(ellipseImage!=null)
            {
                ellipseImage.setOnClickListener(this);
            }
            if(arrowImage!=null)
            {
                arrowImage.setOnClickListener(this);
            }
            if(textImage!=null)
            {
                textImage.setOnClickListener(this);
            }
            if(bodymarkImage!=null)
            {
                bodymarkImage.setOnClickListener(this);
            }

            initNotePopup();
        }else {
            Log.e(logTag," mNote_menu_popupView is null");
        }



        // The mode items; clicks on them are ignored while the host is frozen.
        if(modelMenuView!=null) {
            ImageView bImage;


            bImage = (ImageView)modelMenuView.findViewById(R.id.iv_model_b);
            // These two are fields because the sidebar click greys out and disables them again
            // each time the model popup opens.
            modelPwImage = (ImageView)modelMenuView.findViewById(R.id.iv_model_pw);
            modelTbImage = (ImageView)modelMenuView.findViewById(R.id.iv_model_tb);

            if(bImage!=null)
            {
                bImage.setOnClickListener(this);
            }
            if(modelPwImage!=null)
            {
                modelPwImage.setOnClickListener(this);
            }
            if(modelTbImage!=null)
            {
                modelTbImage.setOnClickListener(this);
            }

            initModelPopup();
        }else {
            Log.e(logTag," mNote_menu_popupView is null");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; otherwise attaching fails at once with a
        // RuntimeException, before any click can happen.
        if (context instanceof UiCallbacks.ViewEventListener)
        {
            listener = (UiCallbacks.ViewEventListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

        // Read here because onAttach runs before onCreateView and onActivityCreated, so the popup
        // init methods see the real orientation.
        orientation = context.getResources().getConfiguration().orientation;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes onClick drop clicks that arrive after detach instead of
        // forwarding them to a detached host.
        listener = null;
    }

    @Override
    public void onClick(View view) {
        // Stays -1 for ids that no case handles; every handled case assigns its own code before
        // calling the listener.
        int type = -1;

        if (listener != null) {
            switch (view.getId()) {
                // The sidebar click refreshes the model items' enabled state and the OB entry
                // before showing the model popup. It sends nothing to the listener.
                case R.id.menuSidebarButton:{
                    if(modelPwImage != null)
                    {
                        // If checkParameter returns -1 for probe and exam index 1, the PW item is
                        // greyed and made unclickable; any other result restores it.
                        if((-1) == MeasureModeState.checkParameter(MyApplication.getProbeName(1),MyApplication.getExamName(1)))
                        {
                            modelPwImage.setImageResource(R.drawable.model_pw_gray);
                            modelPwImage.setClickable(false);
                        }
                        else
                        {
                            modelPwImage.setImageResource(R.drawable.model_pw);
                            modelPwImage.setClickable(true);
                        }
                    }
                    if(modelTbImage != null)
                    {
                        // Two-B is enabled only in a landscape-shaped screen: x=1920, y=1080
                        // enables it, while x=1080, y=1920 greys it out and disables it.
                        if(MyApplication.screenSize.y < MyApplication.screenSize.x)
                        {
                            modelTbImage.setImageResource(R.drawable.ic_towb);
                            modelTbImage.setClickable(true);
                        }
                        else
                        {
                            modelTbImage.setImageResource(R.drawable.ic_towb_gray);
                            modelTbImage.setClickable(false);
                        }
                    }
                    updateObMeasureVisibility(0);
                    // In portrait, BOTTOM gravity with a y offset equal to the bar's height raises
                    // the popup so its bottom edge sits at the bar's height. In landscape, LEFT
                    // gravity with an x offset equal to the bar's width places it that far from
                    // the left edge. Any other orientation shows nothing.
                    switch (orientation)
                    {
                        case Configuration.ORIENTATION_PORTRAIT:
                        {
                            modelPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, rootView.getHeight());
                            break;
                        }
                        case Configuration.ORIENTATION_LANDSCAPE:
                        {
                            modelPopup.showAtLocation(rootView, Gravity.LEFT, rootView.getWidth(), 0);
                            break;
                        }
                    }
                    break;
                }

                case R.id.saveButton:
                    type = 34;
                    // Reports type 34 with value 1 and flag true. A long press on this same button
                    // goes through onLongClick instead.
                    listener.OnFragmentButtonClick(this.fragmentId, type,1, true);
                    break;
                case R.id.freezeButton:
                    type = 33;
                    // Passes the toggle button's own button type and checked state rather than
                    // fixed values.
                    listener.OnFragmentButtonClick(this.fragmentId, type,
                            ((ToggleImageButton) view).getButtonType(), ((ToggleImageButton) view).isChecked());
                    break;
                case R.id.measureButton:
                    // Type 53 is reported before the level check, so it is sent even when no popup
                    // opens. Levels 1, 33, 49 and 50 open the general measure popup and select the
                    // measure button. Level 34 opens the PW measure popup. Any other level opens
                    // nothing.
                    type = 53;
                    listener.OnFragmentButtonClick(this.fragmentId, type,1, true);
                    updateObMeasureVisibility(0);
                    if((MeasureModeState.getLevel()==1) ||
                            (MeasureModeState.getLevel()==50) ||
                            (MeasureModeState.getLevel()==49)  ||
                            (MeasureModeState.getLevel()==33))
                    {
                        switch (orientation)
                        {
                            case Configuration.ORIENTATION_PORTRAIT:
                            {
                                measurePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, rootView.getHeight());
                                break;
                            }
                            case Configuration.ORIENTATION_LANDSCAPE:
                            {
                                measurePopup.showAtLocation(rootView, Gravity.LEFT, rootView.getWidth(), 0);
                                break;
                            }
                        }
                        measureButton.setSelected(true);
                        noteButton.setSelected(false);
                    }
                    else if  ((MeasureModeState.getLevel()==33) ||
                            (MeasureModeState.getLevel()==34))
                    {
                        switch (orientation)
                        {
                            case Configuration.ORIENTATION_PORTRAIT:
                            {
                                measurePwPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, rootView.getHeight());
                                break;
                            }
                            case Configuration.ORIENTATION_LANDSCAPE:
                            {
                                measurePwPopup.showAtLocation(rootView, Gravity.LEFT, rootView.getWidth(), 0);
                                break;
                            }
                        }
                        // This branch only deselects the note button and leaves the measure
                        // button's selected state as it was.
                        noteButton.setSelected(false);

                    }
                    break;
                case R.id.noteButton:
                    // Note clicks are ignored while the measure button is selected. The measure
                    // popup's dismiss listener clears that selection, so notes work again once
                    // that popup closes.
                    if (!measureButton.isSelected())
                    {
                        type = 71;
                        listener.OnFragmentButtonClick(this.fragmentId, type,1, true);

                        switch (orientation)
                        {
                            case Configuration.ORIENTATION_PORTRAIT:
                            {
                                notePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, rootView.getHeight());
                                break;
                            }
                            case Configuration.ORIENTATION_LANDSCAPE:
                            {
                                notePopup.showAtLocation(rootView, Gravity.LEFT, rootView.getWidth(), 0);
                                break;
                            }
                        }
                        noteButton.setSelected(true);
                    }
                    break;
                // Each measurement item reports its type with value 0xffff and flag false, then
                // closes the popup; the popup's dismiss listener deselects the measure button.
                case R.id.distanceImageView:
                    type = 48;
                    listener.OnFragmentButtonClick(this.fragmentId, type,0xffff,false);
                    measurePopup.dismiss();
                    break;
                case R.id.areaImageView:
                    type = 49;
                    listener.OnFragmentButtonClick(this.fragmentId, type,0xffff,false);
                    measurePopup.dismiss();
                    break;
                case R.id.volumeImageView:
                    type = 50;
                    listener.OnFragmentButtonClick(this.fragmentId, type,0xffff,false);
                    measurePopup.dismiss();
                    break;
                case R.id.iv_measure_ob:
                    type = 54;
                    listener.OnFragmentButtonClick(this.fragmentId, type,0xffff,false);
                    measurePopup.dismiss();
                    break;
                // The PW items pass flag true, unlike the general measure items, and close the PW
                // popup.
                case R.id.iv_pw_hr_menu:
                    LogUtils.logInfo(logTag,"按钮执行顺序  iv_pw_hr_menu :" + this.fragmentId);
                    type = 113;
                    listener.OnFragmentButtonClick(this.fragmentId, type,0xffff,true);
                    measurePwPopup.dismiss();
                    break;
                case R.id.iv_pw_vel_menu:
                    LogUtils.logInfo(logTag,"按钮执行顺序  iv_pw_vel_menu :" + this.fragmentId);
                    type = 114;
                    listener.OnFragmentButtonClick(this.fragmentId, type,0xffff,true);
                    measurePwPopup.dismiss();
                    break;
                case R.id.iv_pw_f_menu:
                    type = 115;
                    listener.OnFragmentButtonClick(this.fragmentId, type,0xffff,true);
                    measurePwPopup.dismiss();
                    break;
                case R.id.iv_model_pw:
                    // While the host is frozen, mode items do nothing and the model popup stays
                    // open.
                    if(!activity.getInstance.isFreeze)
                    {
                        // the icon is chosen from the mode before the switch
                        int icon;
                        // For example, at level 33 pressing PW sets the sidebar to model_b, while
                        // at level 1 it sets model_pw. The icon is applied only after the listener
                        // call and the dismiss.
                        if(((MeasureModeState.getLevel()==33) ||
                                (MeasureModeState.getLevel()==34) ))
                        {
                            icon = R.drawable.model_b;
                        }
                        else
                        {
                            icon = R.drawable.model_pw;
                        }
                        type = 98;
                        listener.OnFragmentButtonClick(this.fragmentId, type,1, true);
                        modelPopup.dismiss();
                        menuSidebarButton.setImageResource(icon);
                    }
                    break;
                case R.id.iv_model_tb:
                    if(!activity.getInstance.isFreeze)
                    {
                        // the icon is chosen from the mode before the switch
                        int icon;
                        // At level 49 or 50 pressing two-B sets model_b; at any other level it
                        // sets ic_towb.
                        if((MeasureModeState.getLevel()==49) ||
                                (MeasureModeState.getLevel()==50))
                        {
                            icon = R.drawable.model_b;
                        }
                        else
                        {
                            icon = R.drawable.ic_towb;
                        }
                        type = 99;
                        listener.OnFragmentButtonClick(this.fragmentId, type,1, true);
                        modelPopup.dismiss();
                        menuSidebarButton.setImageResource(icon);
                    }
                    break;
                case R.id.iv_model_b:
                    if(!activity.getInstance.isFreeze)
                    {
                        // B always sets the model_b icon, whatever the current level.
                        type = 97;
                        listener.OnFragmentButtonClick(this.fragmentId, type,1, true);
                        modelPopup.dismiss();
                        menuSidebarButton.setImageResource(R.drawable.model_b);
                    }
                    break;
                case R.id.rectangleImageView:
                    type = 64;
                    listener.OnFragmentButtonClick(this.fragmentId, type,0xffff,false);
                    // Each annotation item reports its type with 0xffff and false; closing the
                    // popup deselects the note button through its dismiss listener.
                    notePopup.dismiss();
                    break;
                case R.id.ellipseImageView:
                    type = 65;
                    listener.OnFragmentButtonClick(this.fragmentId, type,0xffff,false);
                    notePopup.dismiss();
                    break;
                case R.id.arrowImageView:
                    type = 66;
                    listener.OnFragmentButtonClick(this.fragmentId, type,0xffff,false);
                    notePopup.dismiss();
                    break;
                case R.id.textImageView:
                    type = 67;
                    listener.OnFragmentButtonClick(this.fragmentId, type,0xffff,false);
                    notePopup.dismiss();
                    break;
                case R.id.bodymarkImageView:
                    type = 68;
                    listener.OnFragmentButtonClick(this.fragmentId, type,0xffff,false);
                    notePopup.dismiss();
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Always returns true, which consumes the long press so no ordinary click follows it.
        int type = -1;

        switch (v.getId())
        {
            // Only the save button is registered for long presses in onActivityCreated; it reports
            // type 34 with value 1.
            case R.id.saveButton:
                type = 34;
                listener.OnFragmentButtonLongClick(this.fragmentId, type,1);
                break;
            case R.id.measureButton:
                type = 53;
                listener.OnFragmentButtonLongClick(this.fragmentId, type,
                        ((ToggleImageButton) v).getButtonType());
                break;
        }
        return true;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * Lets the host set a bar button by code: 32 is the sidebar, 33 is freeze and 34 is save. It
     * returns true only when the target view exists. Code 32 always selects the button whatever
     * state is passed, code 34 changes nothing, and any other code returns false.
     */
    public boolean setButtonState(int view, boolean state)
    {
        switch (view)
        {
            case 32:
                if(menuSidebarButton != null)
                {
                    menuSidebarButton.setSelected(true);
                    return true;
                }
                break;
            case 33:
                if(freezeButton != null)
                {
                    // Applies the state passed by the host, for example setButtonState(33, true)
                    // checks the freeze toggle.
                    freezeButton.setChecked(state,false);
                    return true;
                }
                break;
            case 34:
                if(saveButton != null)
                {
                    return true;
                }
                break;
        }

        return false;
    }
    /**
     * Builds the measure popup with the same geometry rule as the other three popups: full width
     * and wrapped height in portrait, wrapped width and full height in landscape. It must run
     * after measureMenuView is inflated and orientation is known.
     */
    private void initMeasurePopup()
    {
        switch (orientation)
        {
            case Configuration.ORIENTATION_PORTRAIT:
            {
                measurePopup = new PopupWindow(measureMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE:
            {
                measurePopup = new PopupWindow(measureMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            }
        }
        // Focusable together with outside-touchable lets a touch outside the popup close it, which
        // in turn fires the dismiss listener.
        measurePopup.setFocusable(true);
        measurePopup.setOutsideTouchable(true);
        measurePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the selection here is what lets the note button open its popup again.
                measureButton.setSelected(false);
            }
        });
    }
    /**
     * Built like the measure popup but around the PW layout; on dismiss it also deselects the
     * measure button.
     */
    private void initMeasurePwPopup()
    {
        switch (orientation)
        {
            case Configuration.ORIENTATION_PORTRAIT:
            {
                measurePwPopup = new PopupWindow(measurePwMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE:
            {
                measurePwPopup = new PopupWindow(measurePwMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            }
        }
        measurePwPopup.setFocusable(true);
        measurePwPopup.setOutsideTouchable(true);
        measurePwPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                measureButton.setSelected(false);
            }
        });
    }

    /**
     * Built like the others around the note layout; on dismiss it deselects the note button.
     */
    private void initNotePopup()
    {
        switch (orientation)
        {
            case Configuration.ORIENTATION_PORTRAIT:
            {
                notePopup = new PopupWindow(noteMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE:
            {
                notePopup = new PopupWindow(noteMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            }
        }
        notePopup.setFocusable(true);
        notePopup.setOutsideTouchable(true);
        notePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                noteButton.setSelected(false);
            }
        });
    }
    /**
     * Built like the others around the mode layout; on dismiss it deselects the sidebar button,
     * which setButtonState code 32 can select.
     */
    private void initModelPopup()
    {
        switch (orientation)
        {
            case Configuration.ORIENTATION_PORTRAIT:
            {
                modelPopup = new PopupWindow(modelMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE:
            {
                modelPopup = new PopupWindow(modelMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            }
        }
        modelPopup.setFocusable(true);
        modelPopup.setOutsideTouchable(true);
        modelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                menuSidebarButton.setSelected(false);
            }
        });
    }

}
