/*
 * End-to-end checks of cysaRioImageShowMainActivity on a landscape 800 by 480 screen with the
 * FakeProbe device attached. Every test starts through startWithProbe, which grants storage,
 * mounts external storage, attaches the probe, launches the activity and then alternates real
 * sleeps with main-looper idling until AndroidUSB reports the probe alive. Tests act through
 * clicks, OnFragmentButtonClick codes, synthetic drags and seek-bar callbacks, and check the
 * engine (brightness, depth, sampling gate), drawn bitmaps and text, or the patient and exam state
 * in MyApplication. Teardown destroys the activity and puts MeasureModeState back to level 1.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysario.www.customercontrol.ImageShowView;
import com.cysario.www.customercontrol.ImageShowView_PW;
import com.cysario.www.customercontrol.MeasureView;
import com.cysario.www.customercontrol.Measure_PW_View;
import com.cysario.www.customercontrol.NoteView;
import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.customercontrol.ScaleMarks_Pw_View;
import com.cysario.www.imageengine.CheckInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.AndroidUSB;
import com.cysario.www.imageengine.FakeEngine;
import com.cysario.www.imageengine.FakeProbe;
import com.cysario.www.imageengine.FrameInfo;
import com.cysario.www.imageengine.ImageEngineCtrl;
import com.cysario.www.imageengine.ImageParamInfo;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.SharedPrefs;
import com.cysario.www.util.MeasureModeState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MainScreenTest {
    private ActivityController<cysaRioImageShowMainActivity> controller;
    private cysaRioImageShowMainActivity activity;

    @Before
    public void start() throws Exception {
        controller = startWithProbe();
        activity = controller.get();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        // The mode level is static; tests that switch to PW (level 34) or dual B (level 50) would
        // otherwise carry it into the next test.
        MeasureModeState.setLevel(1);
    }

    /** The main screen with storage granted and the stand-in probe attached and opened. */
    public static ActivityController<cysaRioImageShowMainActivity> startWithProbe() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch so that saving images and video finds a writable folder on
        // external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FakeProbe.attach(app);
        ActivityController<cysaRioImageShowMainActivity> main = Robolectric.buildActivity(cysaRioImageShowMainActivity.class).setup();
        // Lets startup run for 1.5 s, then waits up to 50 more steps of 100 ms, 5 s in all, for
        // the probe, and a final 300 ms lets the first frames arrive.
        run(1500);
        for (int i = 0; i < 50 && !AndroidUSB.getInstance().isProbeAlive(); i++) {
            run(100);
        }
        run(300);
        return main;
    }

    public static void run(long millis) throws InterruptedException {
        // Runs in 100 ms steps, so 150 ms runs two steps and anything below 100 ms still runs one.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100); // AndroidUSB debounces on the wall clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private int meanBrightness() {
        ImageEngineCtrl engine = ImageEngineCtrl.GetInstance();
        // The buffer is sized from the engine's current image, so it still fits after a change of
        // depth or mode.
        int[] pixels = new int[engine.getImageWidth() * engine.getImageHeight()];
        engine.getImageDisplayData(pixels, new FrameInfo());
        long sum = 0;
        for (int p : pixels) {
            sum += p & 0xFF;
        }
        // Integer mean of the low byte; max(1, ...) avoids a division by zero when the engine
        // reports an empty image.
        return (int) (sum / Math.max(1, pixels.length));
    }

    private int depthMm() {
        ImageEngineCtrl engine = ImageEngineCtrl.GetInstance();
        FrameInfo info = new FrameInfo();
        // The pixels are discarded; only the depth in FrameInfo is kept, which the depth test
        // divides by 10 to compare with the gate view.
        engine.getImageDisplayData(new int[engine.getImageWidth() * engine.getImageHeight()], info);
        return info.nDepth;
    }

    private int listedGain() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_main_parameter);
        // Position 0 of the parameter list is the gain row; it must already be laid out, or
        // findViewHolderForAdapterPosition returns null.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        return Integer.parseInt(((TextView) row.findViewById(R.id.tv_item_main_parameter_num)).getText().toString());
    }

    private void openGainControl() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_main_parameter);
        // Clicking the row's name opens the shared control panel with its seek bar and minus and
        // plus buttons.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item_main_parameter_name).performClick();
    }

    private void touch(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        // One gesture of four events within 150 ms: down at the start, a move to the midpoint, a
        // move to the end, and up there; with equal start and end it acts as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean hasPixel(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // Skips fully transparent pixels and compares only RGB, so the alpha byte of the
                // given color does not matter.
                if (Color.alpha(pixel) > 0 && (pixel & 0xFFFFFF) == (color & 0xFFFFFF)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts a view draws (measure labels), one a line. */
    private static String texts(View view) {
        final StringBuilder texts = new StringBuilder();
        // Draws into a throwaway bitmap of the view's size through a canvas that records text.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Each string is trimmed and ends with a newline, so a search for a suffix such as
                // "cm/s\n" only matches at the end of a drawn string; nothing is passed to super,
                // so only text is recorded.
                texts.append(text.trim()).append('\n');
            }
        });
        return texts.toString();
    }

    private static String videoOfTheExam() {
        CheckInfo exam = MyApplication.patientInfo.mCheckInofs;
        // Null until the exam holds a video; otherwise the value of the first entry, used as the
        // file path.
        return exam == null || exam.video == null || exam.video.isEmpty() ? null : exam.video.values().iterator().next();
    }

    @Test
    public void liveImageWithFrameRateAndProbe() {
        // The probe name must be the attached one's, and the fps label shows that frames are being
        // counted.
        assertEquals("UC5-2E", MyApplication.getProbeName(1));
        Bitmap frame = ((ImageShowView) activity.findViewById(R.id.isv_b_imageshow2)).getLastBitmap();
        assertNotNull(frame);
        assertTrue(((TextView) activity.findViewById(R.id.tv_b_imageshow2_fps)).getText().toString().endsWith("fps"));
    }

    @Test
    public void freezeStopsImagingAndOpensReplay() throws Exception {
        // Freeze toggles on the same button; 200 ms of looper time lets the state and the replay
        // bar update before each check.
        activity.findViewById(R.id.freezeButton).performClick();
        run(200);
        assertTrue(activity.isFreeze);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_ReplaySeekBar).getVisibility());
        // Imaging that has stopped must leave frames in the engine's history for replay.
        assertTrue(ImageEngineCtrl.GetInstance().getImageHistoryDisplayDataCount() > 0);
        activity.findViewById(R.id.freezeButton).performClick();
        run(200);
        assertFalse(activity.isFreeze);
    }

    @Test
    public void imageFreezesAfterTheSetIdleMinutes() {
        // With a 1-minute idle timeout the image is still live after 50 s and frozen after 65 s.
        SharedPrefs.setFrozenTime(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertFalse(activity.isFreeze);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(activity.isFreeze);
        // Reset afterwards so that the 1-minute timeout does not apply elsewhere.
        SharedPrefs.setFrozenTime(-1);
    }

    @Test
    public void gainChangeReachesTheEngine() throws Exception {
        int before = meanBrightness();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_main_parameter);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item_main_parameter_name).performClick();
        SeekBar control = (SeekBar) activity.findViewById(R.id.sb_main_parameter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_parameter_control).getVisibility());
        // Calls the listener directly as a user change to 200, without going through SeekBar touch
        // handling.
        shadowOf(control).getOnSeekBarChangeListener().onProgressChanged(control, 200, true);
        run(200);
        assertNotEquals(before, meanBrightness());
    }

    @Test
    public void pwModeShowsTheSpectrum() throws Exception {
        // The button code that enters PW mode; the mode level it leaves is 34.
        activity.OnFragmentButtonClick(16, 98, 0xffff, true);
        run(500);
        assertEquals(34, MeasureModeState.getLevel());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_main_pw).getVisibility());
        // The spectrum panel must sit to the right of the B image and not over it.
        assertTrue(activity.findViewById(R.id.rl_main_pw).getLeft() >= activity.findViewById(R.id.fl_main_image).getRight());
        Bitmap spectrum = ((ImageShowView_PW) activity.findViewById(R.id.isv_main_pw)).getmPWBitmap();
        // The spectrum must not be blank and must contain the gray 160, 160, 160 that zeroRow
        // treats as the zero line.
        assertFalse(spectrum.sameAs(Bitmap.createBitmap(spectrum.getWidth(), spectrum.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(hasPixel(spectrum, Color.rgb(160, 160, 160)));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_main_parameter);
        TextView prf = (TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_item_main_parameter_num);
        // In PW mode position 2 of the list shows the PRF, 4.0K from the preset.
        assertEquals("4.0K", prf.getText().toString());
    }

    @Test
    public void pwSamplingGateIsShownAndItsPositionReachesTheEngine() throws Exception {
        activity.OnFragmentButtonClick(16, 98, 0xffff, true);
        run(300);
        SamplingGateView gate = (SamplingGateView) activity.findViewById(R.id.slgv_b_imageshow2);
        // The gate is drawn in pure green; the RGB-only check ignores its alpha.
        assertTrue(hasPixel(drawn(gate), Color.GREEN));
        // Cloned so that the later comparison sees the values from before the drag and not the
        // same array.
        float[] sent = FakeEngine.get().samplingGate.clone();
        // Drags from (200, 200) to (240, 260); any change in the engine's gate array passes.
        touch(gate, 200, 200, 240, 260);
        assertFalse(Arrays.equals(sent, FakeEngine.get().samplingGate));
    }

    @Test
    public void examChosenInTheTitleBarLoadsItsPreset() throws Exception {
        activity.findViewById(R.id.ll_currentConnectProbe).performClick();
        // Clicking the probe area opens a list dialog whose title must be visible.
        RecyclerView exams = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_item_dialong);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_list_dialog_title).getVisibility());
        // The list is measured and laid out by hand so that its view holders exist before one is
        // clicked.
        exams.measure(0, 0);
        exams.layout(0, 0, 400, 400);
        // Position 2 of the list is the exam expected to come back as Bovine.
        exams.findViewHolderForAdapterPosition(2).itemView.performClick();
        run(200);
        assertEquals("Bovine", MyApplication.getExamName(1));
        ImageParamInfo preset = MyApplication.engineManager.loadImageParams("UC5-2E", "Bovine");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_main_parameter);
        TextView gain = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_main_parameter_num);
        // The gain row must show the preset's gain as read straight from the loader.
        assertEquals(String.valueOf(preset.getGain()), gain.getText().toString());
    }

    @Test
    public void pwVelocityIsMeasuredOnTheSpectrum() throws Exception {
        activity.OnFragmentButtonClick(16, 98, 0xffff, true);
        run(300);
        // Selects the velocity measurement on the spectrum; the view must then accept touches.
        activity.OnFragmentButtonClick(18, 114, 1, true);
        Measure_PW_View measureView = (Measure_PW_View) activity.findViewById(R.id.mv_main_pw);
        assertTrue(measureView.getCanRecvTouchEvent());
        touch(measureView, 300, 60, 300, 60);
        // PRF level 2 of 8 kHz = 4 kHz, 2.5 MHz, angle 0: the scale spans 4000 * 154000 / (2 * 2500000) = 123.2 cm/s;
        // the preset's baseline -2 puts 0 cm/s at 6/8 of the height
        int h = measureView.getHeight();
        // h*6/8 is integer division; if h were 400, zero would sit at 300 and the tap at y=60
        // would be 240 px above it, 240 x 123.2 / 400 = 73.9 cm/s.
        assertTrue(texts(measureView).contains(" " + new DecimalFormat("#0.0").format((h * 6 / 8 - 60) * 123.2 / h) + "cm/s\n"));
    }

    /** The view row of a spectrum's zero line (its first column) on the PW view of the given height. */
    private static float zeroRow(Bitmap spectrum, int viewHeight) {
        // Keeps the last, lowest, matching row in column 0; -1 if none matches, which maps to a
        // negative view row.
        int row = -1;
        for (int y = 0; y < spectrum.getHeight(); y++) {
            if (spectrum.getPixel(0, y) == Color.rgb(160, 160, 160)) {
                row = y;
            }
        }
        // Scales from bitmap rows to view rows.
        return row * viewHeight / (float) spectrum.getHeight();
    }

    @Test
    public void pwScaleDragMovesTheBaselineAndScrollsTheFrozenSpectrum() throws Exception {
        activity.OnFragmentButtonClick(16, 98, 0xffff, true);
        run(300);
        ImageShowView_PW pwView = (ImageShowView_PW) activity.findViewById(R.id.isv_main_pw);
        ScaleMarks_Pw_View scaleView = (ScaleMarks_Pw_View) activity.findViewById(R.id.smv_main_pw);
        View panel = activity.findViewById(R.id.rl_main_pw);
        int h = pwView.getHeight();
        // The tolerance is one bitmap row in view pixels plus 1, since zeroRow can only return
        // positions on bitmap rows.
        float row = h / (float) pwView.getmPWBitmap().getHeight() + 1;
        float preset = scaleView.getBaseLine_Y();
        // Before any drag the drawn zero line must match the scale's preset baseline.
        assertEquals(preset, zeroRow(pwView.getmPWBitmap(), h), row);
        // An upward drag of h/4 on the panel; the baseline must move up by the same amount.
        touch(panel, 300, h * 3 / 4f, 300, h / 2f); // two marks up, baseline -2 -> 0
        // Feeds 200 PW frames into the history so that there is frozen spectrum to scroll through.
        for (int i = 0; i < 200; i++) {
            pwView.FramePWUpdated();
        }
        activity.findViewById(R.id.freezeButton).performClick();
        assertEquals(preset - h / 4f, scaleView.getBaseLine_Y(), 1);
        // The zero line of the frozen long bitmap must follow the new baseline and not the preset.
        assertEquals(scaleView.getBaseLine_Y(), zeroRow(pwView.getmPW_LongBitmap(), h), row);
        // Drawn before each read so that the shown offset reflects the latest drag.
        drawn(pwView);
        int shown = pwView.getInterceptBitmap_X();
        // A 200 px drag to the right must change the shown offset.
        touch(panel, 100, 100, 300, 100);
        drawn(pwView);
        assertNotEquals(shown, pwView.getInterceptBitmap_X());
    }

    @Test
    public void pwHeartRateFollowsTheDistanceOfTwoMarks() throws Exception {
        activity.OnFragmentButtonClick(16, 98, 0xffff, true);
        run(300);
        // Selects the heart-rate measurement on the spectrum.
        activity.OnFragmentButtonClick(18, 113, 1, true);
        Measure_PW_View measureView = (Measure_PW_View) activity.findViewById(R.id.mv_main_pw);
        // Two taps at x=100 set and lock the first mark, and one at x=250 sets the second, 150 px
        // away.
        for (float x : new float[]{100, 100, 250}) {
            touch(measureView, x, 60, x, 60);
        }
        // the spectrum's width w is the preset's 6 s: 150 px are 150 * 6 / w s
        int w = measureView.getWidth();
        // 150 px are 150 x 6 / w seconds, so the rate is 60w / 900; if w were 600 that would be 40
        // bpm.
        assertTrue(texts(measureView).contains(" " + Math.round(60.0 * w / (150 * 6)) + "bpm\n"));
        long t = SystemClock.uptimeMillis();
        // Pressing on the second mark and moving to x=350 without lifting updates the readout:
        // marks 250 px apart give 60w / 1500, 24 bpm when w is 600.
        measureView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 60, 0));
        measureView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 350, 60, 0));
        assertTrue(texts(measureView).contains(" " + Math.round(60.0 * w / (250 * 6)) + "bpm\n"));
    }

    @Test
    public void pwIndicesAreMeasuredOnTheFrozenSpectrum() throws Exception {
        activity.OnFragmentButtonClick(16, 98, 0xffff, true);
        // One second of PW frames before freezing, so the frozen spectrum has data to measure.
        run(1000);
        activity.findViewById(R.id.freezeButton).performClick();
        drawn(activity.findViewById(R.id.isv_main_pw));
        activity.OnFragmentButtonClick(18, 115, 1, true);
        Measure_PW_View measureView = (Measure_PW_View) activity.findViewById(R.id.mv_main_pw);
        int w = measureView.getWidth();
        // The same five-tap order as the view's own index test: cycle start twice, peak twice 20
        // px from the right edge, end diastole at the middle.
        for (float x : new float[]{20, 20, w - 20, w - 20, w / 2}) {
            touch(measureView, x, 60, x, 60);
        }
        String texts = texts(measureView);
        for (String index : new String[]{"S/D:", "PI:", "RI:"}) {
            // Each value runs from the end of its label to the end of its line; it must parse and
            // differ from 0 by more than 0.001.
            int at = texts.indexOf(index) + index.length();
            assertNotEquals(texts, 0.0, Double.parseDouble(texts.substring(at, texts.indexOf('\n', at))), 0.001);
        }
    }

    @Test
    public void dualBShowsTwoImagesSideBySide() throws Exception {
        // The dual-B command leaves mode level 50; the second image must lie wholly to the right
        // of the first, and both must have produced a bitmap.
        activity.OnFragmentButtonClick(16, 99, 1, true);
        run(500);
        assertEquals(50, MeasureModeState.getLevel());
        View first = activity.findViewById(R.id.fl_main_image);
        View second = activity.findViewById(R.id.fl_main_image2);
        assertTrue(second.getLeft() >= first.getRight() && second.getWidth() > 0);
        assertNotNull(((ImageShowView) first.findViewById(R.id.isv_b_imageshow2)).getLastBitmap());
        assertNotNull(((ImageShowView) second.findViewById(R.id.isv_b_imageshow2)).getLastBitmap());
    }

    @Test
    public void bodyMarkChosenInBModeIsDrawnOnTheImage() throws Exception {
        activity.OnFragmentButtonClick(16, 97, 1, true);
        // After switching to B mode, this command starts BodyMeasureActivity; the started intent
        // is taken up below to run the chooser.
        activity.OnFragmentButtonClick(16, 68, 0xffff, false);
        BodyMeasureActivity marks = Robolectric.buildActivity(BodyMeasureActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((GridView) marks.findViewById(R.id.BodyMeasureGridView)).performItemClick(null, 0, 0);
        marks.findViewById(R.id.BodyMbtnconfirm).performClick();
        // Pausing and resuming lets the main screen pick up the chosen mark before the mark view
        // is drawn.
        controller.pause().resume();
        View mark = activity.findViewById(R.id.bmsl_b_imageshow2);
        assertEquals(View.VISIBLE, mark.getVisibility());
        Bitmap drawn = drawn(mark);
        assertFalse(drawn.sameAs(Bitmap.createBitmap(mark.getWidth(), mark.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void orientationFollowsTheSensorSettingAndBrightnessIsApplied() {
        // The orientation preference is set first; the requested orientation must then equal the
        // value passed to setingOrientation.
        SharedPrefs.setScreenOrientation(66);
        activity.setingOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        BaseActivity.setBrightnessNow(0.3f);
        activity.refreshActivityBrightness();
        // The brightness must be applied to the window attributes, within 0.001.
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void newExamChosenInTheSettingsTakesEffect() {
        activity.findViewById(R.id.iv_main_setting).performClick();
        // The settings screen is started for a result; its intent is needed to deliver the reply.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        PatientInfo patient = MyApplication.patientInfo;
        patient.PatientID = "202612100042";
        // The reply carries request code 7, the patient, the probe, exam OB and a menopause time;
        // exam and menopause time must be taken from it.
        Intent result = new Intent().putExtra("requestCode", 7).putExtra("modifypatientinfo", patient)
                .putExtra("patientProbe", "UC5-2E").putExtra("examModeEn", "OB").putExtra("MenopauseTime", 1234L);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, result);
        assertEquals("OB", MyApplication.getExamName(1));
        assertEquals(1234L, MyApplication.menopauseTime);
    }

    @Test
    public void editedPatientsNameShowsInTheTitleBar() {
        Intent edit = new Intent(activity, ModifyPatientActivity.class);
        activity.startActivityForResult(edit, 7);
        PatientInfo patient = new PatientInfo(0, "P-19", "Renamed", "female", "30", "", "1", "", "");
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("modifypatientinfo", patient));
        assertEquals("Renamed", ((TextView) activity.findViewById(R.id.currentSelectedPatientName)).getText().toString());
    }

    @Test
    public void firstSaveWithoutPatientLandsInTheTemporaryPatientsFolder() throws Exception {
        // An empty patient, so saving must create one; the image's folder must be named after the
        // id that the save assigned.
        MyApplication.patientInfo = new PatientInfo();
        activity.findViewById(R.id.saveButton).performClick();
        run(200);
        String image = MyApplication.patientInfo.mCheckInofs.getImg().get(0);
        assertEquals(MyApplication.patientInfo.PatientID, new File(image).getParentFile().getName());
    }

    @Test
    public void orientationSetInTheSystemSettingsAppliesBackOnTheMainScreen() {
        activity.findViewById(R.id.iv_main_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The preference is 65 when the result arrives and 66 afterwards, so portrait shows that
        // the orientation was applied on return from the value seen then.
        SharedPrefs.setScreenOrientation(65);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        SharedPrefs.setScreenOrientation(66);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void saveWritesAnImageIntoTheCurrentExam() throws Exception {
        // Saving must create the current exam if needed and write an image file whose path is
        // listed first.
        activity.findViewById(R.id.saveButton).performClick();
        run(200);
        assertNotNull(MyApplication.patientInfo.mCheckInofs);
        String image = MyApplication.patientInfo.mCheckInofs.getImg().get(0);
        assertTrue(new File(image).isFile());
    }

    @Test
    public void longPressOnSaveRecordsTheCineAsVideo() throws Exception {
        activity.findViewById(R.id.freezeButton).performClick();
        // A long press while frozen records the cine; polling allows up to 300 steps of 100 ms, 30
        // s, for the video entry to appear.
        activity.findViewById(R.id.saveButton).performLongClick();
        for (int i = 0; i < 300 && videoOfTheExam() == null; i++) {
            run(100);
        }
        String video = videoOfTheExam();
        // The video must be an .mp4 file with content.
        assertTrue(video.endsWith(".mp4") && new File(video).length() > 0);
    }

    @Test
    public void distanceMeasuredFromTheMeasureMenuIsListed() throws Exception {
        // Enters the measure menu; taps at x=200, 200, 400, 400 place and release the two points
        // of a distance.
        activity.OnFragmentButtonClick(16, 48, 0xffff, true);
        run(200);
        MeasureView measureView = (MeasureView) activity.findViewById(R.id.mv_b_imageshow2);
        for (float x : new float[]{200, 200, 400, 400}) {
            touch(measureView, x, 100, x, 100);
        }
        run(200);
        RecyclerView results = (RecyclerView) activity.findViewById(R.id.mrv_b_imageshow2);
        // Only checks that at least one result row reached the list.
        assertTrue(results.getAdapter().getItemCount() > 0);
    }

    @Test
    public void textAnnotationIsPlaced() throws Exception {
        activity.OnFragmentButtonClick(16, 67, 0xffff, true);
        NoteView noteView = (NoteView) activity.findViewById(R.id.nv_b_imageshow2);
        // A tap on the note view places a text and must bring up the text-edit and action panels.
        touch(noteView, 300, 150, 300, 150);
        run(200);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_b_imageshow2_text_change).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_b_imageshow2_fab).getVisibility());
    }

    @Test
    public void depthSwipeChangesTheEngineDepthAndTheScale() throws Exception {
        int before = depthMm();
        // A downward swipe of 30 px on the scale must increase the depth; the gate view's depth
        // must then equal the engine depth divided by 10.
        touch(activity.findViewById(R.id.smbv_b_imageshow2), 20, 50, 20, 80);
        run(200);
        assertTrue(depthMm() > before);
        assertEquals(depthMm() / 10.0, ((SamplingGateView) activity.findViewById(R.id.slgv_b_imageshow2)).getmCurrentDepth(), 1e-6);
    }

    @Test
    public void upwardGainSwipeRaisesGain() throws Exception {
        activity.OnFragmentButtonClick(16, 97, 0xffff, true); // B mode
        run(200);
        int gain = listedGain();
        int brightness = meanBrightness();
        // An upward swipe of 200 px on the gain view must raise both the listed gain and the image
        // brightness.
        touch(activity.findViewById(R.id.gv_b_imageshow2), 20, 250, 20, 50);
        run(200);
        assertTrue(listedGain() > gain);
        assertTrue(meanBrightness() > brightness);
    }

    @Test
    public void gridLinesAreDrawnWithGridOn() throws Exception {
        // commit writes at once, so the resumed screen reads TableLine as true.
        activity.getSharedPreferences("ProbeParamSetting", Context.MODE_PRIVATE).edit().putBoolean("TableLine", true).commit();
        controller.pause().resume();
        run(200);
        View grid = activity.findViewById(R.id.cglv_b_imageshow2);
        assertFalse(drawn(grid).sameAs(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void minusPlusControlStepsGain() throws Exception {
        int gain = listedGain();
        openGainControl();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_main_parameter_plus).getVisibility());
        activity.findViewById(R.id.bt_main_parameter_plus).performClick();
        run(200);
        // One click on plus raises the gain by exactly 1.
        assertEquals(gain + 1, listedGain());
    }

    @Test
    public void openControlSendsNothingWhileFrozen() throws Exception {
        openGainControl();
        activity.findViewById(R.id.freezeButton).performClick();
        run(200);
        int gain = listedGain();
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.sb_main_parameter);
        // Both the seek bar and the plus button are tried while frozen; the listed gain must not
        // move.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 200, true);
        activity.findViewById(R.id.bt_main_parameter_plus).performClick();
        run(200);
        assertEquals(gain, listedGain());
    }

    @Test
    public void languageChangeLeavesOneTitleBar() throws Exception {
        // Changing the language rebuilds the screen, so the new activity is read back from the
        // static getInstance field.
        activity.OnLanguageChange();
        run(300);
        activity = cysaRioImageShowMainActivity.getInstance;
        // After the rebuild the title bar container must hold exactly one child.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fl_main_titlebar)).getChildCount());
    }
}
