/*
 * Lets the user pick a body-mark picture from a grid, draw short lines over it in a
 * BodyMeasureShortLine view, and confirm the result into an ImageState. The grid first shows the
 * marks stored for the current exam in the session NoteBodyMark, or every mark when none are
 * stored; the more button toggles between the stored marks and the rest. Picking a mark sets it as
 * the drawing view's background, enables touch and confirm, and records the mark's index as the
 * mode in bitmapStore, which the drawing view shares. Confirm combines the drawing into a bitmap,
 * stores the state in ImageHolder.second at measure level 50 or ImageHolder.first otherwise, and
 * closes; reset clears the background and disables confirm again.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.cysario.www.bean.ImageHolder;
import com.cysario.www.customercontrol.BodyMeasureShortLine;
import com.cysario.www.imageengine.Common.GateDrawable.LineStyle;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.note.body.NoteBodyMark;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.BitmapUtils;
import com.cysario.www.util.BodyMarkUtils;
import com.cysario.www.util.MeasureModeState;

import java.util.ArrayList;
import java.util.HashMap;

public class BodyMeasureActivity extends BaseActivity {

    private Bitmap bitmap = null;
    private Canvas canvas = null;
    private BodyMeasureShortLine measureLine = null;
    private ViewGroup container = null;
    private ImageView oLineView = null;
    private ImageView vLineView = null;
    private ImageView leftLineView = null;
    private ImageView rightLineView = null;
    private Button resetButton = null;
    private Button confirmButton = null;
    private Button moreButton = null;
    private Button extraButton = null;
    private GridView markGridView = null;
    public Point lastPoint = null;
    public int pendingCode = 104;

    /**
     * Drawable ids of the 23 marks. A mark's position in this array is the index stored in the
     * session info and the mode written to bitmapStore.
     */
    private int[] markImageIds;

    /**
     * Each list entry maps "image" to a drawable id. selectedMarks holds the marks stored for the
     * exam, unselectedMarks holds the others, and displayedMarks is the adapter's backing list,
     * which is refilled in place so the adapter keeps the same list object.
     */
    private ArrayList<HashMap<String, Integer>> selectedMarks = null;
    private ArrayList<HashMap<String, Integer>> unselectedMarks = null;
    private ArrayList<HashMap<String, Integer>> displayedMarks = null;

    /**
     * Shared with measureLine through setBitMapStore and handed to ImageHolder on confirm.
     */
    private ImageState bitmapStore;
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_measure);

        showActionBarBack();

        bitmapStore = new ImageState();
        bitmapStore.setFrozen(false);

        markGridView = (GridView) findViewById(R.id.BodyMeasureGridView);
		
		markImageIds = new int[]{R.drawable.bm_a1, R.drawable.bm_a2, R.drawable.bm_a3, R.drawable.bm_a4, R.drawable.bm_a5, R.drawable.bm_a6, R.drawable.bm_a7, R.drawable.bm_a8, 
		R.drawable.bm_a9, R.drawable.bm_a10, R.drawable.bm_a11, R.drawable.bm_a12, R.drawable.bm_a13, R.drawable.bm_a14, R.drawable.bm_a15, R.drawable.bm_a16, 
		R.drawable.bm_a17, R.drawable.bm_a18, R.drawable.bm_a19, R.drawable.bm_a20, R.drawable.bm_a21, R.drawable.bm_a22, R.drawable.bm_a23};

        // emptyList ends up holding the stored mark indexes for the current exam, or null when
        // nothing is stored.
        ArrayList<Integer> emptyList = null;

        //get marks which user choose
        NoteBodyMark noteBodyMark = MyApplication.getSessionManager();
        // When the session has no NoteBodyMark, one is loaded through BodyMarkUtils and put into
        // the session, so later reads see the same object.
        if(noteBodyMark == null){
            MyApplication.setSessionManager(BodyMarkUtils.getBodyMark());
            noteBodyMark = MyApplication.getSessionManager();
        }
        selectedMarks = new ArrayList<HashMap<String, Integer>>();
        unselectedMarks = new ArrayList<HashMap<String, Integer>>();
        displayedMarks = new ArrayList<HashMap<String, Integer>>();
        if(noteBodyMark != null){
            HashMap<String, ArrayList<Integer>> info = noteBodyMark.getBodyMarkInfo();
            String name = MyApplication.getExamName(1);

            if(info != null){

                emptyList = info.get(name);
                if(emptyList != null && emptyList.size() > 0){
                    for(int markIndex : emptyList){
                        // Indexes outside 0 to 22 are skipped, so a bad stored value cannot throw
                        // from the array lookup.
                        if(markIndex >= 0 && markIndex < markImageIds.length){
                            HashMap<String, Integer> markData = new HashMap<String, Integer>();
                            markData.put("image", markImageIds[markIndex]);
                            selectedMarks.add(markData);
                        }
                    }
                }
            }
        }

        for(int index = 0; index < markImageIds.length; index++){
            // With emptyList null, every mark is unselected. With stored [0, 5], selectedMarks
            // gets bm_a1 and bm_a6 and unselectedMarks gets the other 21.
            if(emptyList == null || !emptyList.contains(index)){
                HashMap<String, Integer> markData = new HashMap<String, Integer>();
                markData.put("image", markImageIds[index]);
                unselectedMarks.add(markData);
            }
        }

        // Stored marks are shown first; with none stored, the grid falls back to the full set.
        if(selectedMarks.size() > 0){
            displayedMarks.addAll(selectedMarks);
        }else{
            displayedMarks.addAll(unselectedMarks);
        }

        String[] from = new String[] {"image"};
        int[] to = new int[] {R.id.ItemImageView};

        adapter = new SimpleAdapter(BodyMeasureActivity.this, displayedMarks, R.layout.list_item, from, to);

        markGridView.setAdapter(adapter);
        markGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the clicked drawable id back to its array index by a linear scan, so bm_a6
                // gives 5; markMode stays 0 if no id matches.
                Integer markId = (Integer) displayedMarks.get(position).get("image");
                int markMode = 0;
                for(int index = 0; index < markImageIds.length; index++){
                    if(markImageIds[index] == markId.intValue()){
                        markMode = index;
                    }
                }
                Bitmap bmp = BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(BodyMeasureActivity.this, markId.intValue()));
                measureLine.setBackground(new BitmapDrawable(getResources(), bmp));
                // hasBackground is the flag the confirm handler tests to decide between combining
                // the image and leaving without one.
                measureLine.hasBackground = true;
                measureLine.setCanRecvTouchEvent(true);
                bitmapStore.setMode(markMode);
                // Confirm becomes usable and black only after a mark has been chosen.
                confirmButton.setClickable(true);
                confirmButton.setTextColor(Color.BLACK);
                confirmButton.setBackgroundResource(R.drawable.selector_body_confirm);
            }
        });

        // measureLine is assigned after the grid listener is created, which works because the
        // listener reads the field only when a click arrives.
        measureLine = (BodyMeasureShortLine) findViewById(R.id.bodymeasureline);
        measureLine.setBitMapStore(bitmapStore);
        oLineView = (ImageView) findViewById(R.id.BodyMTableRow1View1);
        vLineView = (ImageView) findViewById(R.id.BodyMTableRow1View2);
        leftLineView = (ImageView) findViewById(R.id.BodyMTableRow1View3);
        rightLineView = (ImageView) findViewById(R.id.BodyMTableRow1View4);

        oLineView.setImageResource(R.mipmap.o_line);
        vLineView.setImageResource(R.mipmap.v_line);
        leftLineView.setImageResource(R.mipmap.left_line);
        rightLineView.setImageResource(R.mipmap.right_line);

        oLineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four icons selects the short-line style measureLine uses for further
                // drawing.
                measureLine.setmCurrentShortLineType(LineStyle.o_Line);
            }
        });
        vLineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                measureLine.setmCurrentShortLineType(LineStyle.v_Line);
            }
        });
        leftLineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                measureLine.setmCurrentShortLineType(LineStyle.left_line);
            }
        });
        rightLineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                measureLine.setmCurrentShortLineType(LineStyle.right_Line);
            }
        });


        resetButton = (Button) findViewById(R.id.BodyMbtnreset);
        confirmButton = (Button) findViewById(R.id.BodyMbtnconfirm);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to no line style, a transparent background and disabled touch, and grays
                // out confirm; the mode already written to bitmapStore is left unchanged.
                measureLine.setmCurrentShortLineType(LineStyle.NONE);
                measureLine.setBackgroundColor(Color.TRANSPARENT);
                measureLine.hasBackground = false;
                measureLine.setCanRecvTouchEvent(false);
                confirmButton.setClickable(false);
                confirmButton.setBackgroundResource(R.drawable.body_confirm_gray);
                confirmButton.setTextColor(Color.GRAY);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a background, the mode is taken from measureLine.getFinishType(), the
                // state is marked neither frozen nor recorded, and nothing is placed in
                // ImageHolder.
                if(measureLine.hasBackground == false){
                    bitmapStore.setMode(measureLine.getFinishType());
                    bitmapStore.setFrozen(false);
                    bitmapStore.setRecorded(false);
                    measureLine.setmCurrentShortLineType(LineStyle.NONE);
                    finish();
                }else{
                    bitmapStore.setBitmap(measureLine.CombineBitmap());
                    if (bitmapStore.getMode() != markImageIds.length) {
                        bitmapStore.setFrozen(true);
                    } else {
                        bitmapStore.setFrozen(true);
                    }
                    bitmapStore.setRecorded(true);
                    // At measure level 50 the result goes into the second holder slot; at any
                    // other level it goes into the first.
                    if (MeasureModeState.getLevel() == 50) {
                        ImageHolder.second = bitmapStore;
                    } else {
                        ImageHolder.first = bitmapStore;
                    }
                    finish();
                }

            }
        });
        // Confirm starts disabled and gray until a mark is picked.
        confirmButton.setClickable(false);
        confirmButton.setBackgroundResource(R.drawable.body_confirm_gray);

        moreButton = (Button) findViewById(R.id.bt_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tests whether the grid currently shows the stored marks: same size, not empty
                // and the same first map object. The reference comparison works because both lists
                // hold the same HashMap instances. If so, the grid switches to the unselected
                // marks; otherwise it switches back to the stored ones.
                if(displayedMarks.size() == selectedMarks.size() && displayedMarks.size() != 0 && displayedMarks.get(0) == selectedMarks.get(0)){
                    displayedMarks.clear();
                    displayedMarks.addAll(unselectedMarks);
                    confirmButton.setBackgroundResource(R.drawable.body_confirm_gray);
                }else{
                    displayedMarks.clear();
                    displayedMarks.addAll(selectedMarks);
                    confirmButton.setBackgroundResource(R.drawable.body_confirm_gray);
                }

                // The adapter's list was changed in place, so the grid must be told to redraw.
                adapter.notifyDataSetChanged();
            }
        });
        // For example, with no stored marks the grid already shows all 23 unselected ones, so the
        // toggle is disabled and grayed.
        if(displayedMarks.size() == markImageIds.length) {
            moreButton.setClickable(false);
            moreButton.setBackgroundResource(R.drawable.body_more_gray);
        }
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving through the home button marks the state frozen before closing, and
                // returns true to consume the event.
                bitmapStore.setFrozen(true);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also marks the state frozen; super still handles the key, so the activity
        // closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            bitmapStore.setFrozen(true);
        }
        return super.onKeyDown(keyCode, event);
    }

}
