/*
 * Edits three settings kept in the "ProbeParamSetting" preferences: the auto-freeze time under
 * "Timee", and the centre-line and table-line flags. onCreate opens the preferences, finds the
 * views, fills them from stored values and then attaches listeners. Each change is written at once
 * with apply, so the screen has no save step. Views must be found before initView and setListener,
 * which both use them without null checks.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

public class SystemSettingActivity extends BaseActivity {
    private SharedPreferences prefs = null;
    /**
     * A second getSharedPreferences call with the same name returns the same preferences, so edits
     * here show up through prefs.
     */
    private SharedPreferences.Editor prefsEditor = null;
    private Spinner frozenSpinner;
    private RadioGroup centerLineGroup = null;
    private RadioButton centerLineYes = null;
    private RadioButton centerLineNo = null;
    private RadioGroup tableLineGroup = null;
    private RadioButton tableLineYes = null;
    private RadioButton tableLineNo = null;

    /**
     * Set only by the radio listener; the stored value is restored into the buttons, not into this
     * field.
     */
    private boolean centerLineOn = false;
    private boolean tableLineOn = false;

    private Intent resultIntent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        prefs = getSharedPreferences("ProbeParamSetting", MODE_PRIVATE);
        prefsEditor = getSharedPreferences("ProbeParamSetting", MODE_PRIVATE).edit();
        showActionBarBack();
        findViews();
        initView();
        setListener();
    }

    private void findViews(){
        frozenSpinner = (Spinner)findViewById(R.id.AutoFrozenList);
        centerLineGroup = (RadioGroup)findViewById(R.id.showCenterLine);
        centerLineYes = (RadioButton)findViewById(R.id.CenterLineYes);
        centerLineNo = (RadioButton)findViewById(R.id.CenterLineNo);
        tableLineGroup = (RadioGroup)findViewById(R.id.showTableLine);
        tableLineYes = (RadioButton)findViewById(R.id.TableLineYes);
        tableLineNo = (RadioButton)findViewById(R.id.TableLineNo);
    }

    public void initView(){
        String[] arr = getResources().getStringArray(R.array.FrozenTimeArray);
        ArrayAdapter<CharSequence> sp_AutoFrozen = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,arr);
        sp_AutoFrozen.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        frozenSpinner.setAdapter(sp_AutoFrozen);

        // Stored values 5, 15, 30, 45 and -1 map to array positions 0 to 4. An absent key reads as
        // 5, so position 0 is chosen.
        int mmTime = prefs.getInt("Timee",5);
        String item = null;
        switch (mmTime){
            case 5:
                item = arr[0];
                break;
            case 15:
                item = arr[1];
                break;
            case 30:
                item = arr[2];
                break;
            case 45:
                item = arr[3];
                break;
            case -1:
                item = arr[4];
                break;
            default:
                break;
        }
        // getPosition searches by text, so the array entries must be distinct. For any other
        // stored value, item stays null and getPosition returns -1.
        frozenSpinner.setSelection(sp_AutoFrozen.getPosition(item)); //获取上一次选中项的位置
        Log.e("TAG","--------mmTime"+mmTime+"---- ");
        if (Boolean.valueOf(prefs.getBoolean("CenterLine", false))) {
            // These setChecked calls run before the group listener is attached, so restoring the
            // state does not write it back.
            centerLineYes.setChecked(true);
        } else {
            centerLineNo.setChecked(true);
        }
        centerLineGroup.setOnCheckedChangeListener(new  RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // A cleared group reports -1, which matches neither button; the field keeps its
                // value and is written again.
                if(checkedId==centerLineYes.getId()){
                    centerLineOn = true;
                }else if(checkedId==centerLineNo.getId()){
                    centerLineOn = false;
                }
                prefsEditor.putBoolean("CenterLine", centerLineOn);
                prefsEditor.apply();
            }
        });

        if (Boolean.valueOf(prefs.getBoolean("TableLine", false))) {
            tableLineYes.setChecked(true);
        } else {
            tableLineNo.setChecked(true);
        }
        tableLineGroup.setOnCheckedChangeListener(new  RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if(checkedId==tableLineYes.getId()){
                    tableLineOn = true;
                }else if(checkedId==tableLineNo.getId()){
                    tableLineOn = false;
                }
                prefsEditor.putBoolean("TableLine", tableLineOn);
                prefsEditor.apply();
            }
        });
    }

    private void setListener(){
        frozenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String str=getResources().getStringArray(R.array.FrozenTimeArray)[position];
                // Inverse of the mapping in initView. Example: position 2 stores 30. A position
                // outside 0 to 4 would store 0, which initView cannot map back.
                int mmTime=0;
                switch (position) {
                    case 0:
                        mmTime=5;
                        break;
                    case 1:
                        mmTime=15;
                        break;
                    case 2:
                        mmTime=30;
                        break;
                    case 3:
                        mmTime=45;
                        break;
                    case 4:
                        mmTime=-1;
                        break;
                    default:
                        break;
                }
                prefsEditor.putInt("Timee",mmTime);
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                prefsEditor.apply();
                Log.e("TAG","----------------------Timee = "+mmTime);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Same up-arrow handling as the info screen: the home item closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
