/*
 * Drives one B-mode image panel: an ImageShowView draws frames while overlay views on top take
 * touch input for notes, measurements, a body-mark line and the sampling gate, with a center/grid
 * line layer beneath them. Menu events reach handleEvent, which uses the group and protocol ids to
 * decide which overlays may receive touches. Finished measurements come back through MeasureView
 * callbacks, are merged into measureList by the activity's ImageShowMainProtocol and shown through
 * MeasureResultAdapter. Cine replay runs a java.util.Timer whose ReplayTask steps through the
 * engine's history frames while the SignSeekBar follows; pausing or dragging stores the shown
 * frame as the measure view's backup bitmap. Views are bound with ButterKnife in onCreateView and
 * unbound in onDestroyView, so several public methods check a bound view for null before touching
 * the layout.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cysario.www.bean.ImageHolder;
import com.cysario.www.bean.ImageInfo;
import com.cysario.www.bean.MeasureLabels;
import com.cysario.www.measure.OBMeasureGroup;
import com.cysario.www.customercontrol.BodyMeasureShortLine;
import com.cysario.www.customercontrol.CenterGridLineView;
import com.cysario.www.customercontrol.ImageShowView;
import com.cysario.www.customercontrol.MeasureView;
import com.cysario.www.customercontrol.MyLinearLayout;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.customercontrol.NoteView;
import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.customercontrol.myseekbar.SignSeekBar;
import com.cysario.www.imageengine.AndroidUSB;
import com.cysario.www.imageengine.Common.GateDrawable;
import com.cysario.www.imageengine.Common.GateShape;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.NoteAnnotation;
import com.cysario.www.imageengine.Common.measure.MeasurePath;
import com.cysario.www.imageengine.Common.measure.MeasureRecord;
import com.cysario.www.imageengine.Common.measure.VolumeMeasurePath;
import com.cysario.www.imageengine.ImageEngineCtrl;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.enums.MeasureKind;
import com.cysario.www.portableultrasoundimagingsystem.BodyMeasureActivity;
import com.cysario.www.portableultrasoundimagingsystem.ImageState;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.adapter.MeasureResultAdapter;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.imageshow.ImageShowMainProtocol;
import com.cysario.www.util.BitmapUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.MeasureModeState;
import com.cysario.www.util.SharedPrefs;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * More than one instance can be on screen: bodyMark() picks the shared image state by container
 * id, while the two measure-kind fields below are static and so shared by every instance.
 */
public class B_ImageShowFragment2 extends BaseFragment {
    /**
     * Engine singleton, fetched in onCreateView; it supplies the history frame count and frame
     * rate used by replay.
     */
    ImageEngineCtrl imageEngineCtrl;

    /**
     * Kind of the most recent measurement added to or updated in measureList; written only in
     * updateExistingMeasureResult and addMeasureResult, and read by the OB/MQE checks.
     */
    private static MeasureKind lastMeasureKind = MeasureKind.Measure_Ordinary;

    /**
     * Kind used while measuring; static, so one value is shared by every instance and can be read
     * through the static getter without an instance.
     */
    private static MeasureKind currentMeasureKind = MeasureKind.Measure_Ordinary;

    public static MeasureKind getCurrentMeasureKind() {
        return currentMeasureKind;
    }

    /**
     * Forwards the kind to the measure view so its drawing mode matches; the assignment goes to
     * the static field, so it changes the kind seen by all instances.
     */
    public void setCurrentMeasureKind(MeasureKind currentMeasureKind) {
        this.currentMeasureKind = currentMeasureKind;
        mvBImageshow2.setMeasureMode(currentMeasureKind);
    }

    /**
     * Before any result is recorded this is false, because lastMeasureKind starts as
     * Measure_Ordinary.
     */
    public boolean isLastKindObOrMqe() {
        return lastMeasureKind.equals(MeasureKind.Measure_OB) || lastMeasureKind.equals(MeasureKind.Measure_MQE);
    }

    @BindView(R.id.isv_b_imageshow2)
    ImageShowView isvBImageshow2;

    @BindView(R.id.nv_b_imageshow2)
    NoteView nvBImageshow2;

    @BindView(R.id.fb_b_imageshow2_ok)
    ImageButton fbBImageshow2Ok;

    @BindView(R.id.fb_b_imageshow2_cancel)
    ImageButton fbBImageshow2Cancel;

    /**
     * Button that reopens text editing on the note view; DrawFinish shows it for text notes only.
     */
    @BindView(R.id.ll_b_imageshow2_text_change)
    ImageButton llBImageshow2TextChange;

    /**
     * Confirm/cancel button row; hidden while a note stroke is in progress and after confirm,
     * cancel or a full note clear.
     */
    @BindView(R.id.ll_b_imageshow2_fab)
    LinearLayout llBImageshow2Fab;

    /**
     * Body-mark short line overlay; its visibility follows the image state returned by bodyMark().
     */
    @BindView(R.id.bmsl_b_imageshow2)
    BodyMeasureShortLine bmslBImageshow2;

    // b超测量
    @BindView(R.id.mv_b_imageshow2)
    MeasureView mvBImageshow2;

    /**
     * Play/pause button; togglePlay and startReplay switch its icon between ic_play and ic_pause.
     */
    @BindView(R.id.ImageButtonPlay)
    ImageView ImageButtonPlay;

    /**
     * Sampling gate overlay; its touch flag is switched off by the measure handlers, setNoteType
     * and prepareMeasureBackup, and back on by resetMeasureInput and resetNoteInput.
     */
    @BindView(R.id.slgv_b_imageshow2)
    SamplingGateView slgvBImageshow2;

    @BindView(R.id.fl_bottom_button)
    FrameLayout flBottomButton;

    @BindView(R.id.tv_b_imageshow2_fps)
    TextView tvBImageshow2Fps;

    @BindView(R.id.tv_b_imageshow2_parameter)
    TextView tvBImageshow2Parameter;

    @BindView(R.id.iv_b_imageshow2_parameter)
    ImageView ivBImageshow2Parameter;

    @BindView(R.id.cglv_b_imageshow2)
    CenterGridLineView cglvBImageshow2;

    @BindView(R.id.iv_b_imageshow_logo_man)
    ImageView ivBImageshowLogoMan;

    /**
     * Replay position bar, configured with range 1 to the history frame count in startReplay and
     * togglePlay.
     */
    @BindView(R.id.ssb_Replay)
    SignSeekBar ReplaySeekBar;

    /**
     * Besides holding the replay bar, this field serves as the still-bound check in
     * showReplayControls, hideReplayControls and updateSamplingGate.
     */
    @BindView(R.id.rl_ReplaySeekBar)
    MyLinearLayout rlReplaySeekBar;

    @BindView(R.id.rl_b_imageshow_b)
    RelativeLayout rlBImageshowB;

    @BindView(R.id.sb_b_imageshow2_lineNumber)
    AppCompatSeekBar sbBImageshow2LineNumber;

    @BindView(R.id.tv_b_imageshow2_lineNumber)
    TextView tvBImageshow2LineNumber;

    /**
     * List of measurement results, filled by measureResultAdapter.
     */
    @BindView(R.id.mrv_b_imageshow2)
    MyRecvclerView mrvBImageshow2;

    /**
     * Adapter over measureList; every change to the list in this class is followed by
     * notifyDataSetChanged on it.
     */
    private MeasureResultAdapter measureResultAdapter;

    /**
     * Activity-owned helper that matches, adds, updates, renumbers and removes entries of
     * measureList.
     */
    private ImageShowMainProtocol imageShowProtocol;

    /**
     * Size read from the activity and passed, with the fixed second value 5, to
     * setMeasureFlagProperty.
     */
    private int tagSize;

    /**
     * ButterKnife binding handle, released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Null until initListeners creates it; after that it changes only through imageShowProtocol
     * calls or clear().
     */
    private ArrayList<MeasureLabels> measureList = null;

    /**
     * Set through setReplayVisible; while true, paused frames are stored as backup and starting a
     * drag pauses a running replay.
     */
    public boolean replayVisible = false;

    /**
     * Cine callback attached to the image view at drag end and removed at drag start.
     */
    ImageShowView.OnUpdateBitmap bitmapUpdateListener;
    /**
     * Host activity, cast in onCreateView; used for the protocol, tag size, OB animation and line
     * settings.
     */
    private cysaRioImageShowMainActivity activity;
    /**
     * Latest fps text; posted runnables read this field when they run, not when they were posted.
     */
    String fpsText;

    /**
     * 查找未保存的测量记录, isDel 为 true 时同时删除对应的测量
     */
    public MeasureLabels findMeasureLabel(boolean isDel, boolean isOBMeasure) {
        // The protocol decides which entry counts as unsaved; the OB flag is passed through to it.
        // With isDel the matching measure is removed from the measure view by the entry's stored
        // index, while this method does not remove the entry from measureList. Returns null when
        // nothing matches.
        MeasureLabels measureLabel = imageShowProtocol.findMatchingResult(measureList, isOBMeasure);
        if (isDel && measureLabel != null) {
            int index = measureLabel.getMeasureIndex();
            mvBImageshow2.deleteMeasure(index);
        }
        return measureLabel;
    }

    /**
     * 移除旧的测量结果
     */
    private void removeOldMeasureResults() {
        // The protocol drops the first entry and renumbers the rest; the list is then redrawn.
        imageShowProtocol.removeFirstAndRenumber(measureList);
        measureResultAdapter.notifyDataSetChanged();
    }

    /**
     * 清空测量结果列表
     */
    private void clearMeasureResults() {
        measureList.clear();
        measureResultAdapter.notifyDataSetChanged();
    }

    /**
     * 删除测量结果列表的指定记录
     */
    private void undoMeasureResult(int index) {
        // The protocol reports whether an entry at index was removed, and the list is redrawn only
        // in that case.
        if (imageShowProtocol.removeMeasureResult(measureList, index)) {
            measureResultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 展示新增测量结果
     */
    private void showAddedMeasureResult(MeasureRecord measureRecord) {
        // A null record is ignored. For a non-null one the activity is told about an unsaved
        // measurement, with the OB/MQE flag, before the emptiness check below, so even an empty
        // record triggers that call.
        if (measureRecord != null) {
            // 判断有无未保存的测量记录
            activity.isHaveMearurePathId(true,
                    currentMeasureKind.equals(MeasureKind.Measure_OB) || currentMeasureKind.equals(MeasureKind.Measure_MQE));

            // A record with peak, end and start all 0 and with null result and selection has
            // nothing to list and is dropped here.
            if (measureRecord.peakValue == 0 && measureRecord.endValue == 0 && measureRecord.startValue == 0
                    && measureRecord.result == null && measureRecord.selection == null) {
                // 没有测量结果
                return;
            }

            // Updating is tried first; a new entry is added only when the protocol reports that no
            // existing entry was updated.
            boolean updated = updateExistingMeasureResult(measureRecord);

            if (!updated) {
                addMeasureResult(measureRecord);
            }

            // OB and MQE results start the activity animation with argument 1; a touch-down during
            // measuring uses argument 0.
            if (currentMeasureKind.equals(MeasureKind.Measure_OB) || currentMeasureKind.equals(MeasureKind.Measure_MQE)) {
                activity.startShowObMeasureAnimation(1);
            }
        }
    }

    /**
     * 更新已使用过的测量记录
     */
    private boolean updateExistingMeasureResult(MeasureRecord measureRecord) {
        // Set before the protocol call, so lastMeasureKind follows the current kind even when the
        // update fails and the add path runs.
        lastMeasureKind = currentMeasureKind;
        // The default kind from MeasureModeState is passed along; the boolean result decides
        // between update and add in showAddedMeasureResult.
        boolean updated = imageShowProtocol.updateMeasureResult(measureRecord, measureList, MeasureModeState.getDefaultKind());

        if (updated) {
            measureResultAdapter.notifyDataSetChanged();
        }

        return updated;
    }

    /**
     * 新增测量记录
     */
    private void addMeasureResult(MeasureRecord measureRecord) {
        // Same bookkeeping as the update path, so hasObMeasureResults and isLastKindObOrMqe
        // reflect the result just added.
        lastMeasureKind = currentMeasureKind;
        imageShowProtocol.addMeasureResult(measureRecord, measureList, MeasureModeState.getDefaultKind());
        measureResultAdapter.notifyDataSetChanged();
    }

    /**
     * 监听测量时,点击屏幕事件
     */
    private void onMeasureActionDown() {
        // On touch-down the animation gets argument 0 and a running replay is paused, so the
        // measure is drawn on a still frame.
        activity.startShowObMeasureAnimation(0);

        // 停止播放
        stopReplayIfPlaying();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_b_imageshow2, container, false);
        // Binding must come before initListeners, which registers listeners on the bound views.
        unbinder = ButterKnife.bind(this, view);
        imageEngineCtrl = ImageEngineCtrl.GetInstance();
        // Activity and protocol are fetched before initListeners, because it reads the tag size
        // from the activity and the callbacks it registers use both.
        activity = (cysaRioImageShowMainActivity) getActivity();
        imageShowProtocol = activity.getiTrasonImageShowMainProtocol();

        // initialize runs after the listeners are set up; here it only opens the probe settings
        // preferences.
        initListeners();
        initialize();

        return view;
    }

    @Override
    protected void initialize() {
        // Private preferences file, opened again on each view creation.
        probeParamPrefs = this.getActivity().getSharedPreferences("ProbeParamSetting", Context.MODE_PRIVATE);

    }

    protected void initListeners() {
        ReplaySeekBar.setOnProgressChangedListener(progressListener);
        // Replay bar starts hidden; showReplayControls or updateReplayVisibilityForMode reveal it.
        rlReplaySeekBar.setVisibility(View.INVISIBLE);

        // 视频回放未播放时,备份回放绘制的位图
        bitmapUpdateListener = new ImageShowView.OnUpdateBitmap() {
            @Override
            public void onBitmapChange(Bitmap bitmap) {
                // A frame drawn during replay becomes the measure view's backup only while replay
                // is paused and visible; bitmapUpdated records that such a frame arrived.
                if (!replayPlaying) {
                    if (replayVisible) {
                        mvBImageshow2.setBackUpBitmap(bitmap);
                        bitmapUpdated = true;
                    }
                }
            }
        };

        slgvBImageshow2.setCanRecvTouchEvent(true);
        // The gate receives whatever listener sgClickListener holds at this point, so
        // setClickListener has to be called before onCreateView for it to take effect.
        slgvBImageshow2.setMyOnClickListener(sgClickListener);

        // Bridges MeasureView callbacks to this fragment: touch-down, added, undone, reindexed,
        // cleared and trimmed results each map to one private helper, while the begin, finish and
        // image-change hooks do nothing.
        mvBImageshow2.setOnMeasureOperationListener(new MeasureView.OnMeasureOperationListener() {
            @Override
            public void DrawBegin() {

            }

            @Override
            public void OnActionDown() {
                onMeasureActionDown();
            }

            @Override
            public void DrawFinish() {

            }

            @Override
            public void AddMearureReusltShow(MeasureRecord measureRecord) {
                showAddedMeasureResult(measureRecord);
            }

            @Override
            public void UndoMeasureReusltShow(int index) {
                undoMeasureResult(index);
            }

            @Override
            public void RefreshShowIndexShow(CopyOnWriteArrayList<GateShape> gateShapeList, MeasurePath measurePath) {
                refreshShowIndex(gateShapeList, measurePath);
            }

            @Override
            public void ClearMeasureReusltShow() {
                clearMeasureResults();
            }

            @Override
            public void DelOldMearureReusltShow() {
                removeOldMeasureResults();
            }

            @Override
            public void ImageChanged(int left, int top, int right, int bottom) {

            }

            // Lets the measure view ask for the unsaved entry of the current kind without deleting
            // it.
            @Override
            public MeasureLabels IsHaveMearurePathId() {
                // 判断有无未保存的测量记录
                return findMeasureLabel(false,
                        currentMeasureKind.equals(MeasureKind.Measure_OB) || currentMeasureKind.equals(MeasureKind.Measure_MQE));
            }
        });

        // Read here because activity is already set by onCreateView.
        tagSize = activity.getmTagSize();
        mvBImageshow2.setMeasureFlagProperty(tagSize, 5);
        // Created here rather than at declaration, so it stays null until the view exists;
        // hasObMeasureResults and clearMeasureIfNotOb check for that.
        measureList = new ArrayList<>();
        measureResultAdapter = new MeasureResultAdapter(activity, measureList);
        // One-column grid, which lays results out as a vertical list.
        mrvBImageshow2.setLayoutManager(new GridLayoutManager(activity, 1));
        mrvBImageshow2.setAdapter(measureResultAdapter);

        // Note and body-mark setup follow, after the result list exists.
        initNoteListeners();
        initBodyMarkLine();
    }

    protected void initNoteListeners() {
        // Note drawing starts disabled until a note menu item turns it on.
        nvBImageshow2.setCanRecvTouchEvent(false);

        nvBImageshow2.setOnNoteOperationListener(new NoteView.OnNoteOperationListener() {
            @Override
            public void DrawBegin() {
                // Confirm and text-edit buttons are hidden while a stroke is being drawn.
                llBImageshow2Fab.setVisibility(View.INVISIBLE);
                llBImageshow2TextChange.setVisibility(View.INVISIBLE);
            }

            @Override
            public void DrawFinish(NoteAnnotation.NoteType mDrawType) {
                // Text editing is offered only after a text note; the confirm row appears after
                // any note type.
                if (mDrawType == NoteAnnotation.NoteType.TEXT_NOTE) {
                    llBImageshow2TextChange.setVisibility(View.VISIBLE);
                }
                llBImageshow2Fab.setVisibility(View.VISIBLE);
            }
        });

        // 确认
        fbBImageshow2Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves whichever of note or measure input is active; if both are enabled, both
                // are saved by one click.
                if (nvBImageshow2.getCanRecvTouchEvent()) {
                    // 保存已画注释
                    nvBImageshow2.saveNote();
                }

                if (mvBImageshow2 != null && mvBImageshow2.getCanRecvTouchEvent()) {
                    // 保存已画测量
                    mvBImageshow2.saveMeasure();
                }

                // The confirm row is hidden again after saving.
                llBImageshow2Fab.setVisibility(View.INVISIBLE);
            }
        });

        // 取消
        fbBImageshow2Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPendingEdits();
            }
        });

        // 编辑文本注释
        llBImageshow2TextChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nvBImageshow2.editText();
            }
        });
    }

    protected void initBodyMarkLine() {
        // Body mark starts hidden, untouchable and with line style o_Line; it becomes visible only
        // if the stored state reports it was recorded.
        llBImageshow2Fab.setVisibility(View.INVISIBLE);
        bmslBImageshow2.setVisibility(View.INVISIBLE);
        bmslBImageshow2.setCanRecvTouchEvent(false);
        bmslBImageshow2.setmCurrentShortLineType(GateDrawable.LineStyle.o_Line);

        // 102 is the mode resetBodyMark stores; in that mode body-mark touches stay off.
        if (bodyMark().getMode() == 102) {
            bmslBImageshow2.setCanRecvTouchEvent(false);
        }
        if (bodyMark().isRecorded()) {
            bmslBImageshow2.setVisibility(View.VISIBLE);
        } else {
            bmslBImageshow2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dispatches menu events: groupId selects the menu and protocolId the item. Each group is
     * tested with its own if, and groups 18 and 19 pause a running replay before acting.
     */
    public void handleEvent(int groupId, int protocolId, int event, boolean isChecked) {
        // Group 16: items 54 and 55 turn gate touches off, 64 to 68 enter note drawing, and 99
        // resets note input.
        if (groupId == 16) {
            switch (protocolId) {
                case 54:
                    slgvBImageshow2.setCanRecvTouchEvent(false);
                    slgvBImageshow2.setCanRecvTouchEvent(false);
                    break;
                case 55:
                    slgvBImageshow2.setCanRecvTouchEvent(false);
                    break;
                case 64:
                case 65:
                case 66:
                case 67:
                    // Items 64 to 67 turn body-mark touches off and then run the code of 68, so
                    // all five drop an unfinished note, enable note drawing and show the result
                    // list, while 68 leaves body-mark touches unchanged.
                    bmslBImageshow2.setCanRecvTouchEvent(false);
                    // 继续执行下一分支
                case 68:
                    if (nvBImageshow2.getCanRecvTouchEvent()) {
                        nvBImageshow2.clearCurrentNote();
                    }
                    nvBImageshow2.setCanRecvTouchEvent(true);
                    mrvBImageshow2.setVisibility(View.VISIBLE);
                    LogUtils.logWarn("B_ImageShowFragment2", "onSeekBarChangeListener 显示mMeasureResultListView");
                    break;
                case 99:
                    resetNoteInput();
                    break;
                default:
                    break;
            }
        }

        //测量菜单
        if (groupId == 18) {
            // Pausing first means the measure view's backup holds the frame on screen when the
            // measure tool changes.
            stopReplayIfPlaying();
            switch (protocolId) {
                case 35:
                    handleMeasureReset();
                    break;
                case 48:
                    handleDistanceMeasure();
                    break;
                case 49:
                    handleAreaMeasure();
                    break;
                case 50:
                    handleVolumeMeasure();
                    break;
                case 51:
                    handleMeasureUndo();
                    break;
                case 52:
                    handleMeasureDelete();
                    break;
                case 54:
                    slgvBImageshow2.setCanRecvTouchEvent(false);
                    break;
                case 55:
                    slgvBImageshow2.setCanRecvTouchEvent(false);
                    break;
                default:
                    break;
            }
        }

        //注释菜单
        if (groupId == 19) {
            // Notes, like measures, are started on a paused frame.
            stopReplayIfPlaying();
            switch (protocolId) {
                case 35:
                    resetNoteInput();
                    break;
                case 64:
                    handleNoteRectangle();
                    break;
                case 65:
                    handleNoteEllipse();
                    break;
                case 66:
                    handleNoteArrow();
                    break;
                case 67:
                    handleNoteText();
                    break;
                case 68:
                    handleNoteBodyMark();
                    break;
                case 69:
                    handleNoteUndo();
                    break;
                case 70:
                    handleNoteClear();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rectangle, ellipse, arrow and text handlers share one pattern: body-mark touches off, note
     * type set, note drawing on; the gate's touch flag is left as it was.
     */
    private void handleNoteRectangle() {
        bmslBImageshow2.setCanRecvTouchEvent(false);
        nvBImageshow2.SetNoteType(NoteAnnotation.NoteType.RECT_NOTE);
        nvBImageshow2.setCanRecvTouchEvent(true);
    }

    private void handleNoteEllipse() {
        bmslBImageshow2.setCanRecvTouchEvent(false);
        nvBImageshow2.SetNoteType(NoteAnnotation.NoteType.ELLIPSE_NOTE);
        nvBImageshow2.setCanRecvTouchEvent(true);
    }

    private void handleNoteArrow() {
        bmslBImageshow2.setCanRecvTouchEvent(false);
        nvBImageshow2.SetNoteType(NoteAnnotation.NoteType.ARROW_NOTE);
        nvBImageshow2.setCanRecvTouchEvent(true);
    }

    private void handleNoteText() {
        bmslBImageshow2.setCanRecvTouchEvent(false);
        nvBImageshow2.SetNoteType(NoteAnnotation.NoteType.TEXT_NOTE);
        nvBImageshow2.setCanRecvTouchEvent(true);
    }

    /**
     * Body marks are edited in BodyMeasureActivity, so note touches go off and body-mark touches
     * on before it opens; onResume reloads the stored result when this fragment comes back.
     */
    private void handleNoteBodyMark() {
        nvBImageshow2.SetNoteType(NoteAnnotation.NoteType.BODY_MARK_NOTE);
        nvBImageshow2.setCanRecvTouchEvent(false);

        //进入人体图编辑界面
        bmslBImageshow2.setCanRecvTouchEvent(true);
        Intent mIntent = new Intent(getActivity(), BodyMeasureActivity.class);
        startActivity(mIntent);
    }

    private void handleNoteUndo() {
        nvBImageshow2.undoNote();
    }

    /**
     * Clears all annotation: the confirm row is hidden, the body mark reset to mode 102 with a
     * blank bitmap, and then every note is cleared.
     */
    private void handleNoteClear() {
        llBImageshow2Fab.setVisibility(View.INVISIBLE);
        resetBodyMark();
        clearNoteAll();
    }

    private void handleMeasureReset() {
        resetMeasureInput();
    }

    /**
     * Distance and area handlers set the type and take touches from the gate but do not turn
     * measure input on; setMeasureTypes is what does that.
     */
    private void handleDistanceMeasure() {
        slgvBImageshow2.setCanRecvTouchEvent(false);
        mvBImageshow2.SetMeasureType(MeasurePath.MeasureType.DISTANCE_MEASURE);
    }

    private void handleAreaMeasure() {
        mvBImageshow2.SetMeasureType(MeasurePath.MeasureType.AREA_MEASURE);
        slgvBImageshow2.setCanRecvTouchEvent(false);
    }

    private void handleVolumeMeasure() {
        //体积测量(包括椭圆)
        mvBImageshow2.SetMeasureType(MeasurePath.MeasureType.VOLUME_MEASURE);
        slgvBImageshow2.setCanRecvTouchEvent(false); //禁止接收

        // Stored values 0 to 4 select the five VolumeMeasurePath sub-types in the order listed,
        // e.g. a stored 3 selects TWODIS_VOLUME_MEASURE; any other value keeps the sub-type
        // already set.
        int volumeType = SharedPrefs.getVolumeType();
        switch (volumeType) {
            case 0: {
                mvBImageshow2.SetVolumeMeasureType(VolumeMeasurePath.MeasureType.ELLIPSE_VOLUME_MEASURE);
            }
            break;
            case 1: {
                mvBImageshow2.SetVolumeMeasureType(VolumeMeasurePath.MeasureType.ELLIPSE_ONEDIS_VOLUME_MEASURE);
            }
            break;
            case 2: {
                mvBImageshow2.SetVolumeMeasureType(VolumeMeasurePath.MeasureType.ONEDIS_VOLUME_MEASURE);
            }
            break;
            case 3: {
                mvBImageshow2.SetVolumeMeasureType(VolumeMeasurePath.MeasureType.TWODIS_VOLUME_MEASURE);
            }
            break;
            case 4: {
                mvBImageshow2.SetVolumeMeasureType(VolumeMeasurePath.MeasureType.THREEDIS_VOLUME_MEASURE);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Undoes one measure step on the measure view.
     */
    private void handleMeasureUndo() {
        //撤销一次
        mvBImageshow2.undoMeasure();
    }

    private void handleMeasureDelete() {
        //清除所有测量
        clearAllMeasures();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The timer is cancelled so ReplayTask stops drawing into views that are about to be
        // unbound; after unbind the bound fields are null, which is what the null checks in the
        // public methods guard against.
        if (replayTimer != null) {
            replayTimer.cancel();
        }
        replayPlaying = false;

        unbinder.unbind();
    }

    /**
     * 变换帧率.
     */
    public void updateFpsText(int totalFrameRate, int cpuUsed, String fpsText) {
        // Stored in a field so a late-running posted runnable still shows the newest text.
        this.fpsText = fpsText;

        // Notifies the image view that a frame arrived; skipped once views are gone.
        if (isvBImageshow2 != null)
            isvBImageshow2.FrameUpdated();

        final TextView fpsView = tvBImageshow2Fps; // 界面重建（切换语言）后仍可能执行
        if (fpsView == null)
            return;
        // post queues the text change on the view's UI thread.
        fpsView.post(new Runnable() {
            @Override
            public void run() {
                fpsView.setText(B_ImageShowFragment2.this.fpsText);
            }
        });
    }

    /**
     * Resets replay to the newest frame: bar range 1 to count with the thumb at count, paused, and
     * replayIndex = count so the next ReplayTask run wraps to 0 and plays from the first frame.
     * With 40 history frames, setReplayProgress then sets progress 39 and replayCount 40.
     */
    public void startReplay() {
        lastReplayTime = System.currentTimeMillis();
        LogUtils.logDebug("B_ImageShowFragment2", "RePlayImageData  Start");
        int drawDataCount = imageEngineCtrl.getImageHistoryDisplayDataCount();
        LogUtils.logWarn("B_ImageShowFragment2", "TimerTask drawDataCount" + drawDataCount);

        ImageButtonPlay.setImageResource(R.drawable.ic_play);
        ReplaySeekBar.getConfigBuilder().max(drawDataCount).min(1.0F).progress(drawDataCount).build();
        replayPlaying = false;
        replayIndex = drawDataCount;
        setReplayProgress(replayIndex, drawDataCount);
    }

    /**
     * Forwards a drag position with the count last stored by setReplayProgress; replayCount starts
     * at 0, so the check also passes before any replay was set up.
     */
    private void updateReplayPosition(int dataNumber) {
        if (replayCount >= 0) {
            setReplayProgress(dataNumber, replayCount);
        }
    }

    /**
     * Runs on the UI thread because ReplayTask calls it from the Timer thread. It puts dataNumber
     * - 1 on the bar and stores drawDataCount as replayCount; e.g. (10, 40) sets the thumb to 9.
     */
    private void setReplayProgress(final int dataNumber, final int drawDataCount) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReplaySeekBar.setProgress(dataNumber - 1);
                replayCount = drawDataCount;
            }
        });
    }

    public void setReplayVisible(boolean visible) {
        replayVisible = visible;
    }

    /**
     * At level 50 replay is reset to the newest frame and the frame on screen becomes the measure
     * backup; other levels leave replay as it is.
     */
    public void refreshReplayMode() {
        if (MeasureModeState.getLevel() == 50) {
            startReplay();
            mvBImageshow2.setBackUpBitmap(isvBImageshow2.getLastBitmap());
        }
    }

    // ==========================================================================
    // 视频回放
    // ==========================================================================
    private boolean replayPlaying = false;
    /**
     * Frame count of the current replay, written on the UI thread by setReplayProgress.
     */
    private int replayCount;
    /**
     * Playback timer, replaced on every play because a cancelled Timer cannot schedule again.
     */
    Timer replayTimer;
    /**
     * Zero-based index of the next frame; ReplayTask shows frame replayIndex + 1, and drags set it
     * to the bar position.
     */
    int replayIndex = 0;
    /**
     * Shows the replay controls and hides the fps text, but only when views are bound, the level
     * is 50 or 1, and the probe reports alive.
     */
    public void showReplayControls() {
        if (rlReplaySeekBar != null && (MeasureModeState.getLevel() == 50 || MeasureModeState.getLevel() == 1)) {
            if (AndroidUSB.getInstance().isProbeAlive()) {
                rlReplaySeekBar.setVisibility(View.VISIBLE);
                ImageButtonPlay.setVisibility(View.VISIBLE);
                tvBImageshow2Fps.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stops playback, moves the bar to its maximum, drops the measure backup and restores the fps
     * text; the old timer stays cancelled and togglePlay makes a new one when playing again.
     */
    public void hideReplayControls() {
        if (rlReplaySeekBar != null) {
            if (replayTimer != null)
                replayTimer.cancel();
            ReplaySeekBar.setProgress(ReplaySeekBar.getMax());
            ImageButtonPlay.setVisibility(View.INVISIBLE);
            mvBImageshow2.setBackUpBitmap(null);
            rlReplaySeekBar.setVisibility(View.INVISIBLE);
            tvBImageshow2Fps.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The play button toggles replay through togglePlay.
     */
    @OnClick({R.id.ImageButtonPlay, R.id.iv_b_imageshow2_parameter, R.id.tv_b_imageshow2_parameter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ImageButtonPlay:
                togglePlay();
                break;
            default:
                break;
        }
    }

    /**
     * Passes probe and depth data to the sampling gate and copies its left and right image
     * boundaries to the center/grid line view. It uses the image view's current pixel size, which
     * is 0 before layout, so results depend on the view having been laid out.
     */
    public void updateSamplingGate(Double probeOffsetMm, int imageWidthMm, int imageHeightMm,
                                   float displayPixelRatioHor, float displayPixelRatioVert, ProbeInfo probeInfo) {
        if (rlReplaySeekBar != null) {
            slgvBImageshow2.setProbeInfo(probeInfo);
            int imageWidth = isvBImageshow2.getWidth();
            int imageHeight = isvBImageshow2.getHeight();

            slgvBImageshow2.setSamplingGateDepth(probeOffsetMm, imageWidth, imageHeight);
            slgvBImageshow2.setImageSize(imageWidthMm, imageHeightMm);
            // Boundaries are truncated to int, e.g. 120.8 becomes 120.
            cglvBImageshow2.setBoundary((int) slgvBImageshow2.getImageLeftBoundary(), (int) slgvBImageshow2.getImageRightBoundary(), 0);

            slgvBImageshow2.setPrimaryDepthStep(displayPixelRatioHor);
            slgvBImageshow2.setSecondaryDepthStep(displayPixelRatioVert);
        }
    }

    public void updateLogoMan() {
        // The offset comes from the measure view size and its current depth. A positive offset
        // shows the logo shifted right by that many pixels, e.g. 87.6 gives a left margin of 87;
        // zero or negative hides it.
        double probeOffsetPixels = BitmapUtils.computeProbeOffset(mvBImageshow2.getWidth(), mvBImageshow2.getHeight(), mvBImageshow2.getmCurrentDepth());
        if (probeOffsetPixels > 0) {
            ivBImageshowLogoMan.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivBImageshowLogoMan.getLayoutParams();
            params.setMargins((int) probeOffsetPixels, 0, 0, 0);
            ivBImageshowLogoMan.setLayoutParams(params);
        } else {
            ivBImageshowLogoMan.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Colored logo at level 50, gray at any other level; skipped when views are gone.
     */
    public void updateLogoImage() {
        if (ivBImageshowLogoMan != null) {
            if (MeasureModeState.getLevel() == 50)
                ivBImageshowLogoMan.setImageResource(R.mipmap.cysario_logo_man);
            else
                ivBImageshowLogoMan.setImageResource(R.mipmap.cysario_logo_man_gray);
        }
    }

    /**
     * At level 50 the replay bar and play button are shown; at other levels a running replay is
     * paused first and both are hidden. The logo field acts as the bound-views check.
     */
    public void updateReplayVisibilityForMode() {
        if (ivBImageshowLogoMan != null) {
            if (MeasureModeState.getLevel() == 50) {
                rlReplaySeekBar.setVisibility(View.VISIBLE);
                ImageButtonPlay.setVisibility(View.VISIBLE);
            } else {
                stopReplayIfPlaying();
                rlReplaySeekBar.setVisibility(View.INVISIBLE);
                ImageButtonPlay.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 处理Seekbar的点击事件
     */
    SignSeekBar.OnProgressChangedListener progressListener = new SignSeekBar.OnProgressChangedListener() {
        // Drag start: play disabled, cine callback removed so frames drawn during the drag do not
        // become the backup, a running replay paused through togglePlay, then the backup cleared
        // so the measure view shows blank while scrubbing.
        @Override
        public void OnProgressStartChanged(SignSeekBar seekbar) {
            ImageButtonPlay.setEnabled(false);
            bitmapUpdated = false;
            isvBImageshow2.setOnCineUpdateBitmap(null);
            if (replayVisible && replayPlaying) {
                togglePlay();
            }
            mvBImageshow2.setBackUpBitmap(null); // 空白显示
            LogUtils.logWarn("B_ImageShowFragment2", "onSeekBarChangeListener 隐藏111mMeasureResultListView");
            ImageButtonPlay.setImageResource(R.drawable.ic_play);
        }

        @Override
        public void onProgressChanged(SignSeekBar seekbar, int progress, float progressFloat, boolean fromUser) {
            // Only user drags move replay: the chosen frame is drawn, the position recorded and
            // replayIndex set so playback resumes here. Dragging to 10 of 40 makes the next play
            // show frame 11 onward, wrapping after 40.
            if (fromUser) {
                bitmapUpdated = false;
                // 显示当前
                isvBImageshow2.FrameUpdated(progress);
                updateReplayPosition(progress);

                replayIndex = progress;
            }

            LogUtils.logWarn("B_ImageShowFragment2", "onSeekBarChangeListener onProgressChanged" + progress);
        }

        @Override
        public void getProgressOnActionUp(SignSeekBar seekbar, int progress, float progressFloat) {
            // Drag end re-enables play. When no fresh frame was captured (bitmapUpdated false),
            // the frame at the bar position is redrawn with the second argument true and taken as
            // backup, so measuring uses the frame where the drag stopped.
            ImageButtonPlay.setEnabled(true);
            // 更新当前图像,避免动图继续更新
            if (!bitmapUpdated) {
                isvBImageshow2.FrameUpdated(seekbar.getProgress(), true);
                mvBImageshow2.setBackUpBitmap(isvBImageshow2.getLastBitmap()); // 更新当前显示
            }

            mrvBImageshow2.setVisibility(View.VISIBLE);
            LogUtils.logWarn("B_ImageShowFragment2", "onSeekBarChangeListener 显示111mMeasureResultListView:  onStopTrackingTouch");
            // The callback is reattached after that, so later paused frames update the backup
            // again.
            isvBImageshow2.setOnCineUpdateBitmap(bitmapUpdateListener);
            replayPlaying = false;
        }

        @Override
        public void getProgressOnFinally(SignSeekBar seekbar, int progress, float progressFloat, boolean fromUser) {
        }
    };

    /**
     * Set by bitmapUpdateListener, cleared at drag start and on each user progress change.
     */
    private boolean bitmapUpdated = false;

    /**
     * Timer job that advances one frame per run; it shares replayIndex with the fragment, so drags
     * and startReplay move its position.
     */
    class ReplayTask extends TimerTask {
        ImageShowView view;
        int count = 0;

        /**
         * The count is fixed when the task is made; frames added to history later play only after
         * the next play starts a new task.
         */
        ReplayTask(ImageShowView view, int dataCount) {
            LogUtils.logInfo("B_ImageShowFragment2", "ReplayTask:   " + view + "   :" + dataCount);

            this.view = view;
            count = dataCount;
        }

        @Override
        public void run() {
            // Wraps once the index reaches count: with count 5 the runs show frames 1 to 5, then 1
            // again.
            if (replayIndex >= count) {
                replayIndex = 0;
            }

            view.FrameUpdated(replayIndex + 1);
            // The bar update is posted to the UI thread by setReplayProgress.
            setReplayProgress(replayIndex, count);

            replayIndex += 1;
        }
    }

    /**
     * Switches between paused and playing. Pausing cancels the timer, keeps the frame on screen as
     * the measure backup and shows the result list; playing sets the flag and icon, replaces the
     * timer, resets the bar range from the history count, schedules ReplayTask and sets a blank
     * backup.
     */
    public void togglePlay() {

        if (replayPlaying) {
            // 暂停视频回放
            ImageButtonPlay.setImageResource(R.drawable.ic_play);
            replayTimer.cancel();
            replayPlaying = false;
            mvBImageshow2.setBackUpBitmap(isvBImageshow2.getLastBitmap());  // 更新当前图像
            mrvBImageshow2.setVisibility(View.VISIBLE);
            LogUtils.logWarn("B_ImageShowFragment2", "onSeekBarChangeListener 显示mMeasureResultListView");
            LogUtils.logWarn("B_ImageShowFragment2", "PlayStatus == 暂停视频");
        } else {
            // 播放视频回放
            replayPlaying = true;
            ImageButtonPlay.setImageResource(R.drawable.ic_pause);

            if (replayTimer != null) {
                replayTimer.cancel();
            }

            replayTimer = new Timer();
            int drawDataCount = imageEngineCtrl.getImageHistoryDisplayDataCount();
            // With fewer than two history frames nothing is scheduled.
            if (drawDataCount < 2) return;

            LogUtils.logWarn("B_ImageShowFragment2", "TimerTask drawDataCount" + drawDataCount);
            ReplaySeekBar.getConfigBuilder().max(drawDataCount).min(1.0F).progress(drawDataCount).build();
            ReplayTask replayTask = new ReplayTask(isvBImageshow2, drawDataCount);
            // Period is 1000 / rate in whole milliseconds, first run without delay: 30 gives 33 ms
            // and 25 gives 40 ms. The float rate is truncated first, so 29.97 counts as 29, giving
            // 34 ms.
            int interval = (int) imageEngineCtrl.getCurrentFrameRate();

            replayTimer.schedule(replayTask, 0, 1000 / interval);
            mvBImageshow2.setBackUpBitmap(BitmapUtils.getBlankBitmap());  // 空白显示
            LogUtils.logWarn("B_ImageShowFragment2", "onSeekBarChangeListener 隐藏mMeasureResultListView");
            LogUtils.logWarn("B_ImageShowFragment2", "PlayStatus == 播放视频");
        }
    }

    // ==========================================================================
    // 取样门
    // ==========================================================================
    private SamplingGateView.MyOnClickListener sgClickListener;
    /**
     * Preferences opened in initialize.
     */
    private SharedPreferences probeParamPrefs;
    /**
     * System time in milliseconds of the last startReplay call.
     */
    private long lastReplayTime;
    /**
     * Stores the gate click listener; initListeners hands it to the gate, so it must be set before
     * the view is created.
     */
    public void setClickListener(SamplingGateView.MyOnClickListener l) {
        sgClickListener = l;
    }

    /**
     * 刷新测量结果列表的索引
     */
    private void refreshShowIndex(CopyOnWriteArrayList<GateShape> gateShapeList, MeasurePath measurePath) {
        // The protocol realigns result indices with the measure view's shapes and current path,
        // then the list is redrawn.
        imageShowProtocol.refreshShowIndex(gateShapeList, measurePath, measureList);
        measureResultAdapter.notifyDataSetChanged();
    }

    /**
     * Depth goes to the measure view together with the gate's scale-mark start position.
     */
    public void setImageShowDepth(double depth) {
        mvBImageshow2.setImageShowDepth(depth, slgvBImageshow2.getScaleMarksStartPos());
    }

    /**
     * 是否有OB测量结果
     */
    public boolean hasObMeasureResults() {
        // True only when results exist and the latest recorded one was OB or MQE; false before the
        // view exists, while measureList is null.
        return measureList != null && measureList.size() > 0
                && (lastMeasureKind.equals(MeasureKind.Measure_OB) || lastMeasureKind.equals(MeasureKind.Measure_MQE));
    }

    /**
     * Sets both measure types and turns measure input on, which the menu handlers do not do.
     */
    public void setMeasureTypes(MeasurePath.MeasureType measureType, VolumeMeasurePath.MeasureType volumeMeasureType) {
        mvBImageshow2.SetMeasureType(measureType);
        mvBImageshow2.SetVolumeMeasureType(volumeMeasureType);
        mvBImageshow2.setCanRecvTouchEvent(true);       //允许测量
    }

    /**
     * When switching to image show mode, clears every measurement unless the latest recorded kind
     * is OB; results whose latest kind is MQE are cleared.
     */
    public void clearMeasureIfNotOb(boolean changeToImageShowMode) {
        if (measureList != null && measureList.size() >= 0 && changeToImageShowMode) {
            if (!lastMeasureKind.equals(MeasureKind.Measure_OB)) {
                clearAllMeasures();
            }
        }
    }

    public boolean isMeasureInputEnabled() {
        return mvBImageshow2.getCanRecvTouchEvent();
    }

    public MeasurePath.MeasureType getMeasureType() {
        return mvBImageshow2.getMeasureType();
    }

    public VolumeMeasurePath.MeasureType getVolumeMeasureType() {
        return mvBImageshow2.getVolumeMeasureType();
    }

    /**
     * Prepares measuring on a frozen image: gate touches off and the current frame kept as backup.
     */
    public void prepareMeasureBackup() {
        slgvBImageshow2.setCanRecvTouchEvent(false);        //禁止接收Gate的触摸事件
        mvBImageshow2.setBackUpBitmap(isvBImageshow2.getLastBitmap());  //设置备份的Bitmap
    }

    // ==========================================================================
    // 注释
    // ==========================================================================
    public NoteAnnotation.NoteType getNoteType() {
        return nvBImageshow2.getNoteType();
    }

    /**
     * Turns note drawing on with the chosen type and takes touches from the gate.
     */
    public void setNoteType(NoteAnnotation.NoteType mSelectedNote) {
        nvBImageshow2.setCanRecvTouchEvent(true);
        nvBImageshow2.SetNoteType(mSelectedNote);
        slgvBImageshow2.setCanRecvTouchEvent(false);        // Gate不接受触摸事件
    }

    /**
     * Drops the unfinished note and measure when their inputs are active, then hides the confirm
     * row.
     */
    protected void cancelPendingEdits() {
        if (nvBImageshow2.getCanRecvTouchEvent()) {
            nvBImageshow2.clearCurrentNote();
        }
        if (mvBImageshow2 != null && mvBImageshow2.getCanRecvTouchEvent()) {
            mvBImageshow2.clearCurrentMeasure();
        }
        llBImageshow2Fab.setVisibility(View.INVISIBLE);
    }

    /**
     * Cancels pending edits, turns note and body-mark input off, and returns touches to the
     * sampling gate.
     */
    public void resetNoteInput() {
        cancelPendingEdits();
        if (nvBImageshow2.getCanRecvTouchEvent()) {
            nvBImageshow2.clearCurrentNote();
        }

        nvBImageshow2.setCanRecvTouchEvent(false);

        // 禁止人体标注画图
        bmslBImageshow2.setCanRecvTouchEvent(false);
        slgvBImageshow2.setCanRecvTouchEvent(true);
    }

    public void clearNoteAll() {
        nvBImageshow2.clearNote();
    }

    public boolean isNoteInputEnabled() {
        return nvBImageshow2.getCanRecvTouchEvent();
    }

    public boolean isBodyMarkInputEnabled() {
        return bmslBImageshow2.getCanRecvTouchEvent();
    }

    /**
     * Same input switch as handleNoteBodyMark, without opening BodyMeasureActivity.
     */
    public void enableBodyMarkNote() {
        nvBImageshow2.SetNoteType(NoteAnnotation.NoteType.BODY_MARK_NOTE);
        nvBImageshow2.setCanRecvTouchEvent(false);
        bmslBImageshow2.setCanRecvTouchEvent(true);
    }

    /**
     * Hides the line, sets its style to NONE and stores mode 102 with a blank bitmap in the shared
     * image state, so initBodyMarkLine and onResume keep body-mark touches off afterwards.
     */
    public void resetBodyMark() {
        bmslBImageshow2.setVisibility(View.INVISIBLE);
        bmslBImageshow2.setmCurrentShortLineType(GateDrawable.LineStyle.NONE);
        bodyMark().setMode(102);
        bodyMark().setBitmap(BitmapUtils.getBlankBitmap());
    }

    public boolean hasImage() {
        return isvBImageshow2.hasShowBitmap();
    }

    public Double getCurrentDepth() {
        return slgvBImageshow2.getmCurrentDepth();
    }

    /**
     * invalidate makes the cleared image redraw.
     */
    public void clearImage() {
        isvBImageshow2.cleanBitmap();
        isvBImageshow2.invalidate();
    }

    public void hideBottomButtons() {
        flBottomButton.setVisibility(View.INVISIBLE);
    }

    public void showBottomButtons() {
        flBottomButton.setVisibility(View.VISIBLE);
    }

    /**
     * 按取样门边界和物理尺寸生成超声区域信息
     */
    public ImageInfo.RegionInfo createUltrasoundRegion(int left, int top) {
        // X spans the gate's left to right image boundary shifted by left, Y spans top to top plus
        // gate height; e.g. left 10 with boundaries 40 and 600 gives X 50 to 610. Both axes use
        // the measure view's physical delta, and the setter names follow the DICOM ultrasound
        // region attributes, with the fixed codes passed as written.
        ImageInfo.RegionInfo region = new ImageInfo.RegionInfo();
        region.setReferencePixelX0("0");
        region.setReferencePixelY0("0");
        region.setRegionLocationMinX0(left + slgvBImageshow2.getImageLeftBoundary());
        region.setRegionLocationMaxX1(left + slgvBImageshow2.getImageRightBoundary());
        region.setRegionLocationMinY0(top);
        region.setRegionLocationMaxY1(slgvBImageshow2.getHeight() + top);
        region.setPhysicalDeltaX((float) mvBImageshow2.getPhysicalDelta());
        region.setPhysicalDeltaY((float) mvBImageshow2.getPhysicalDelta());
        region.setPhysicalUnitsXDirection(3);
        region.setPhysicalUnitsYDirection(3);
        region.setRegionDataType(1);
        region.setRegionSpatialFormat(1);
        region.setRegionFlags("1");
        return region;
    }

    /**
     * Forwards tempSize with the same fixed 5 that initListeners uses.
     */
    public void setMeasureFlag(int tempSize, int agree) {
        mvBImageshow2.setMeasureFlagProperty(tempSize, 5);
    }

    /**
     * Any unfinished measure is discarded before input is switched off.
     */
    public void disableMeasureInput() {
        if (mvBImageshow2.getCanRecvTouchEvent()) {
            mvBImageshow2.clearCurrentMeasure();
        }

        mvBImageshow2.setCanRecvTouchEvent(false);
    }

    /**
     * Discards an unfinished measure first, then applies the flag, so enabling also starts without
     * a half-drawn measure.
     */
    public void setMeasureInputEnabled(boolean enabled) {
        if (mvBImageshow2.getCanRecvTouchEvent()) {
            mvBImageshow2.clearCurrentMeasure();
        }

        mvBImageshow2.setCanRecvTouchEvent(enabled);
    }

    /**
     * 如果播放中，就停止
     */
    private void stopReplayIfPlaying() {
        // Pausing goes through togglePlay so the timer, icon and backup are handled in one place.
        if (replayPlaying) {
            togglePlay();
        }
    }

    /**
     * 禁止测量，并允许取样门接收触摸事件
     */
    public void resetMeasureInput() {
        // Ends measure input: unfinished measure discarded, touches given back to the gate.
        if (mvBImageshow2.getCanRecvTouchEvent()) {
            mvBImageshow2.clearCurrentMeasure();
        }
        mvBImageshow2.setCanRecvTouchEvent(false);
        slgvBImageshow2.setCanRecvTouchEvent(true);
        // The result list is redrawn once measure input ends.
        measureResultAdapter.notifyDataSetChanged();
    }

    /**
     * 清除所有测量
     */
    public void clearAllMeasures() {
        // Clears the measure view and redraws the list; when MeasureModeState has a path, the
        // global OB and MQE selections are also replaced with new empty items.
        if (mvBImageshow2 != null) {
            mvBImageshow2.clearMeasure();
            measureResultAdapter.notifyDataSetChanged();
        }

        if (MeasureModeState.hasPath()) {
            MyApplication.obSelected = new OBMeasureGroup.OBSelectedItem();
            MyApplication.mqeSelected = new OBMeasureGroup.OBSelectedItem();
        }
    }

    /**
     * Pushes depth, probe and scale settings to the center/grid line view and redraws it; skipped
     * when views are gone.
     */
    public void updateCglv(Double depth, ProbeInfo probeInfo,
                           int scaleMarksStartPos, float mDispPixelRatioHor,
                           float mDispPixelRatioVert) {
        if (cglvBImageshow2 != null) {
            cglvBImageshow2.setMaxDepth(depth);
            cglvBImageshow2.setProbeInfo(probeInfo);
            cglvBImageshow2.setScaleMarksStartPos(scaleMarksStartPos);
            cglvBImageshow2.setPrimaryDepthStep(mDispPixelRatioHor);
            cglvBImageshow2.setSecondaryDepthStep(mDispPixelRatioVert);
            cglvBImageshow2.invalidate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from BodyMeasureActivity comes through here: the stored body-mark bitmap is
        // reloaded and shown when recorded, hidden otherwise, and touches stay off in mode 102.
        if (bodyMark().getMode() == 102) {
            bmslBImageshow2.setCanRecvTouchEvent(false);
        }

        if (bodyMark().isRecorded()) {
            bmslBImageshow2.setBitMapStore(bodyMark());
            bmslBImageshow2.setVisibility(View.VISIBLE);
        } else {
            bmslBImageshow2.setVisibility(View.INVISIBLE);
        }

        // Line settings are reapplied from the activity on every resume.
        updateCenterLines();
    }

    /**
     * 人体标注：双B的第二幅图像读 second，其余读 first（BodyMeasureActivity 按模式存放）
     */
    private ImageState bodyMark() {
        // getId() is the id of the container this fragment was added to.
        return getId() == R.id.fl_main_image2 ? ImageHolder.second : ImageHolder.first;
    }

    public void updateCenterLines() {
        boolean isCenterLine = activity.isCenterLine();
        boolean isTableLine = activity.isTableLine();
        LogUtils.logInfo("B_ImageShowFragment2", "  onResume centerLine:" + isCenterLine + " tableLine:" + isTableLine);

        // Both flags are cleared first, then type 1 is set for the center line and type 2 for the
        // table line, so a line switched off in the activity disappears; with both off the view is
        // just cleared.
        if (isCenterLine || isTableLine) {
            cglvBImageshow2.setShowLineType(CenterGridLineView.SHOW_CENTER_LINE | CenterGridLineView.SHOW_GRID_LINE, false);  // 清空类型
            if (isCenterLine) {
                cglvBImageshow2.setShowLineType(1, true);
            }

            if (isTableLine) {
                cglvBImageshow2.setShowLineType(2, true);
            }
        } else {
            cglvBImageshow2.setShowLineType(CenterGridLineView.SHOW_CENTER_LINE | CenterGridLineView.SHOW_GRID_LINE, false);  // 清空
        }
    }
}
