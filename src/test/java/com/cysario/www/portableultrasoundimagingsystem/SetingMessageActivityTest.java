/*
 * Robolectric tests drive the measure settings screen and the main screen through their views.
 * They check what those screens store in SharedPrefs, return as a result intent and write to the
 * measure configuration. A before-each hook turns ButterKnife's static click debounce back on by
 * reflection, and other test classes call enableClicks for the same reason. The click helper idles
 * the main looper after each click so the next click in the same test is not swallowed. The
 * assertions on stored and returned values all come after onBackPressed, because the tests expect
 * the screen to save and set its result there.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.cysario.www.customercontrol.MeasureView;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.measure.OBMeasureGroup;
import com.cysario.www.util.MeasureConfigLoader;
import com.cysario.www.util.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

@RunWith(RobolectricTestRunner.class)
public class SetingMessageActivityTest {

    /**
     * Looks the view up in the activity's current layout, so the id must belong to a view shown by
     * that activity; a missing id throws NullPointerException.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife re-enables clicks on the next loop
    }

    /** ButterKnife's click debounce is static: a click of an earlier test may have left it off. */
    public static void enableClicks() throws Exception {
        // The flag is static, so setBoolean is given a null target; setAccessible lets the write
        // pass whatever the field's access modifier is.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * Runs before each test, so a debounce left off by a final click of an earlier test in the
     * same JVM cannot swallow the first click here.
     */
    @Before
    public void clicksEnabled() throws Exception {
        enableClicks();
    }

    // Tag size and volume method are saved and returned to the caller
    @Test
    public void tagSizeAndVolumeMethodAreSavedAndReturned() {
        SetingMessageActivity activity = Robolectric.setupActivity(SetingMessageActivity.class);
        // The common tab is opened first so its tag-size and volume rows are on screen; then the
        // big tag row and the second volume-line row are chosen.
        click(activity, R.id.ll_message_seting_common);
        click(activity, R.id.ll_tag_big);
        click(activity, R.id.ll_measure_v_line2);
        // The big and middle tag buttons act as one group: choosing big must uncheck middle.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_tag_big)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.rb_tag_middle)).isChecked());

        // Back is where the screen saves and finishes, so every store and result check below
        // depends on this call.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        // 150 is the tag size stored for the big row and 3 the volume method stored for the
        // ll_measure_v_line2 row; the same two numbers must come back in the result extras.
        assertEquals(150, SharedPrefs.getProbeParamSetting());
        assertEquals(3, SharedPrefs.getVolumeType());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(150, result.getIntExtra("TagSize", 0));
        // The key is spelled VolumeTpye, as the screen writes it; the default of 0 makes a missing
        // extra fail the check.
        assertEquals(3, result.getIntExtra("VolumeTpye", 0));
        // reopened, the screen shows the saved choices
        ActivityController<SetingMessageActivity> again = Robolectric.buildActivity(SetingMessageActivity.class).setup();
        assertTrue(((RadioButton) again.get().findViewById(R.id.rb_measure_v_line2)).isChecked());
    }

    // The main screen opens the settings for a result and applies the returned tag size to the measure flags
    @Test
    public void mainScreenAppliesTheReturnedTagSize() throws Exception {
        // The settings icon starts SettingActivity for a result. The test then feeds a result
        // straight back to the main screen, without the settings screens, to check only how
        // TagSize is applied.
        cysaRioImageShowMainActivity main = Robolectric.buildActivity(cysaRioImageShowMainActivity.class).setup().get();
        main.findViewById(R.id.iv_main_setting).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());

        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, new Intent().putExtra("TagSize", 150));

        // MFLineLen is read by reflection from the MeasureView mv_b_imageshow2; 150 there shows
        // the main screen passed the returned TagSize on to that view.
        Field flagSize = MeasureView.class.getDeclaredField("MFLineLen");
        flagSize.setAccessible(true);
        assertEquals(150, flagSize.getInt(main.findViewById(R.id.mv_b_imageshow2)));
    }

    // One row per OB group; unticking an item there is what the saved configuration keeps
    @Test
    public void groupRowsEditTheSavedConfiguration() {
        SetingMessageActivity activity = Robolectric.setupActivity(SetingMessageActivity.class);
        // The group list must have one row per OB measure group held in the application's measure
        // info.
        RecyclerView groups = (RecyclerView) activity.findViewById(R.id.mrv_special_seting_ob);
        assertEquals(MyApplication.getMeasureInfo().getObMeasures().size(), groups.getAdapter().getItemCount());
        // Each group row holds its own nested item list; outer position 0 is the first group.
        RecyclerView items = (RecyclerView) groups.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.rv_seting_measure_special_items);
        OBMeasureGroup first = MyApplication.getMeasureInfo().getObMeasures().get(0);
        OBMeasureGroup.OBSelectedItem item = first.selectedItems.get(0);
        // The first item starts chosen, so the false checked after back shows that the click
        // changed it.
        assertTrue(item.chosen);
        // The test expects the checkbox at nested adapter position 1 to control selectedItems
        // index 0, so that adapter's positions run one ahead of the list.
        items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_seting_measure_detaols).performClick();

        activity.onBackPressed();

        // Both the in-memory group from MyApplication and the configuration read again through
        // MeasureConfigLoader must show the item unticked after back.
        assertFalse(item.chosen);
        assertFalse(MeasureConfigLoader.getMeasureConfig().getObMeasures().get(0).selectedItems.get(0).chosen);
    }
}
